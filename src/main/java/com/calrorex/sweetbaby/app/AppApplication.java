package com.calrorex.sweetbaby.app;

import android.app.Application;

/**
 * 应用对象（DemoApplication.getApp 的类型，SQLHelper 用它作 Context）
 */
public class AppApplication extends Application {
}
