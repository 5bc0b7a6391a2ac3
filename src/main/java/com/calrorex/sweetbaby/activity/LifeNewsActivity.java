/*
 * Shows the HttpConfig.lifeNews page in a WebView with JavaScript and automatic image loading
 * turned on and UTF-8 as the default encoding. Links open inside the same WebView, and the back
 * view finishes the activity.
 */
package com.calrorex.sweetbaby.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.config.HttpConfig;

/**
 * 生活资讯（网页）
 */
public class LifeNewsActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_news);
		initWidget();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		findViewById(R.id.back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings ws = webView.getSettings();
		// UTF-8 is used only when a page does not declare its own encoding.
		ws.setDefaultTextEncodingName("UTF-8");
		ws.setJavaScriptEnabled(true);
		ws.setLoadsImagesAutomatically(true);
		// Loading the URL here and returning true keeps link navigation inside this WebView
		// instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(HttpConfig.lifeNews);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
