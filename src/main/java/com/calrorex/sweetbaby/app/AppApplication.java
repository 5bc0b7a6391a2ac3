package com.calrorex.sweetbaby.app;

import android.app.Application;

/**
 * 应用对象（DemoApplication 继承它，DemoApplication.getApp 返回它，SQLHelper 用它作 Context）
 */
public class AppApplication extends Application {
}
