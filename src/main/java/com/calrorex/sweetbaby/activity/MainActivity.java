/*
 * Hosts LeftMenuFragment in the container view and HomePageFragment, built with 1, in
 * fragment_first, with the menu container hidden at start. openMenu and closeMenu only toggle the
 * visibility of that container and are public so other code can call them.
 */
package com.calrorex.sweetbaby.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.fragment.LeftMenuFragment;

/**
 * 主页：左侧菜单 + 内容（HomePageFragment）
 */
public class MainActivity extends BaseActivity {

	private View menuLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initWidget();
	}

	@Override
	public void initWidget() {
		menuLayout = findViewById(R.id.container);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container, new LeftMenuFragment());
		ft.replace(R.id.fragment_first, new HomePageFragment(1));
		ft.commit();
		// Hiding the view does not depend on the transaction, so the menu is already gone even
		// before the commit runs.
		closeMenu();
	}

	@Override
	public void widgetClick(View v) {
	}

	/**
	 * 打开左侧菜单
	 */
	public void openMenu() {
		menuLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭左侧菜单
	 */
	public void closeMenu() {
		menuLayout.setVisibility(View.GONE);
	}
}
