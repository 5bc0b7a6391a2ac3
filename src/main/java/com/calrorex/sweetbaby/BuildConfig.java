package com.calrorex.sweetbaby;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
