/*
 * Base for screens that register themselves as the click listener of their views. onClick forwards
 * every click to widgetClick, where subclasses switch on the view id. initWidget is where
 * subclasses look up their views and attach this listener.
 */
package com.calrorex.sweetbaby.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 * 界面基类：界面自身就是点击监听，点击交给widgetClick处理
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * 初始化控件
	 */
	public abstract void initWidget();

	/**
	 * 控件点击
	 */
	public abstract void widgetClick(View v);

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/**
	 * 弹出字符串资源的提示
	 */
	public void ToastUtil(int resId) {
		Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}
}
