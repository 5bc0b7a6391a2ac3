/*
 * Shows the children's songs layout; its only wired control is title_back, which finishes the
 * screen.
 */
package com.calrorex.sweetbaby.activity;

import android.os.Bundle;
import android.view.View;

import com.calrorex.sweetbaby.R;

/**
 * 宝贝儿歌
 */
public class ChildMusicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_music);
		initWidget();
	}

	@Override
	public void initWidget() {
		// The activity itself is the listener, so the click reaches widgetClick through
		// BaseActivity.onClick.
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
