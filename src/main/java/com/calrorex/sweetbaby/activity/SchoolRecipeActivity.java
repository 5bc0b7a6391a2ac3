/*
 * Shows a school's recipe page. initWidget configures the WebView and then sends a request
 * carrying the stored schoolId together with the phone and token saved at registration. The
 * success callback renders the response text as HTML in the WebView.
 */
package com.calrorex.sweetbaby.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;

import java.util.HashMap;

public class SchoolRecipeActivity extends BaseActivity {

	private Context context;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_recipe);
		context = this;
		initWidget();
	}

	/**
	 * waitDialogNotJson is used here, and onSuccess treats the result's toString() as page markup
	 * rather than reading fields from a parsed object.
	 */
	private void schoolRecipeInfo() {
		String url = "http://www.backend.example:8579/signWS/json/sign/recipe_search.ws";
		HashMap<String, String> map = new HashMap<String, String>();
		String schoolId = SharedPreferencesUtils.get("schoolId", context);
		map.put("vo.schoolId", schoolId);
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		WaitingProgress.getWaitProgree(SchoolRecipeActivity.this).waitDialogNotJson(url, map,
				Response.class, new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						// Setting any WebViewClient makes the WebView handle navigation itself
						// instead of handing links to another app. These overrides only call
						// super.
						webView.setWebViewClient(new WebViewClient(){
				            
				            @Override
				            public void onPageFinished(WebView view, String url) {
				                super.onPageFinished(view, url);
				            }
				            
				            @Override
				            public void onPageStarted(WebView view, String url,
				                    Bitmap favicon) {
				                super.onPageStarted(view, url, favicon);
				            }
				            
				            @Override
				            public void onReceivedError(WebView view, int errorCode,
				                    String description, String failingUrl) {
				                super.onReceivedError(view, errorCode, description, failingUrl);
				            }
				        });
						// A null base URL means relative links in the markup have no site to
						// resolve against. The text is decoded as UTF-8 HTML.
						webView.loadDataWithBaseURL(null, object.toString(), "text/html", "UTF-8", null);   
					}

					@Override
					public void onFailure() {
					}
				});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		findViewById(R.id.school_recipe_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.school_recipe_webview);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
		WebSettings set =webView.getSettings();
		// Wide viewport together with overview mode scales the page to fit the screen width.
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		set.setJavaScriptEnabled(true);//开启javascript
		set.setLoadsImagesAutomatically(true);
		// The request is sent after the settings are applied, so the returned page renders with
		// them.
		schoolRecipeInfo();

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.school_recipe_back:
			finish();
			break;
		}
	}
}
