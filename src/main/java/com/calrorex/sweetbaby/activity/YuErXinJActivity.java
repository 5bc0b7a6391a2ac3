/*
 * Full-screen web page screen. onCreate inflates the layout and calls initWidget, which wires the
 * back control, sets up the WebView and loads HttpConfig.yuerxinjNews. widgetClick closes the
 * screen when the back control is clicked.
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
 * 育儿心经（网页）
 */
public class YuErXinJActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuerxinj_news);
		initWidget();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		findViewById(R.id.yuerxinj_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.yuerxinj_webView);
		WebSettings ws = webView.getSettings();
		ws.setDefaultTextEncodingName("UTF-8");
		ws.setJavaScriptEnabled(true);
		ws.setLoadsImagesAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(HttpConfig.yuerxinjNews);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.yuerxinj_back:
			finish();
			break;
		default:
			break;
		}
	}
}
