/*
 * Fetches the course syllabus for the school and grade saved in preferences and shows the returned
 * text as HTML in a WebView. onCreate calls initWidget, which sets up the WebView and then sends
 * the request. onSuccess installs a WebViewClient and loads the reply.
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

public class CourseListActivity extends BaseActivity {
	private Context context;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		context = this;
		initWidget();
	}
	/**
	 * Sends the stored school, grade, phone and token through the non-JSON request path, so the
	 * reply reaches onSuccess as raw text, not a parsed object.
	 */
	private void CourseListInfo() {
		String gradesId = SharedPreferencesUtils.get("gradesId", context);
		String schoolId = SharedPreferencesUtils.get("schoolId", context);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", schoolId);
		map.put("vo.gradesId", gradesId);
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		WaitingProgress.getWaitProgree(this).waitDialogNotJson(
				"http://api.example:8579/signWS/json/sign/syllabus_search.ws", map, Response.class,
				new WaitingProgress.requestCallback() {
					@Override
					public void onSuccess(Object object) {
						// Every override only calls super; having a client installed makes links
						// in the page open inside this WebView.
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
							}
							@Override
							public void onPageStarted(WebView view, String url, Bitmap favicon) {
								super.onPageStarted(view, url, favicon);
							}
							@Override
							public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
								super.onReceivedError(view, errorCode, description, failingUrl);
							}
						});
						// With a null base URL, relative links or image paths in the returned HTML
						// have no server address to resolve against.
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
		findViewById(R.id.course_list_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.course_list_webview);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		WebSettings ws = webView.getSettings();
		// Wide viewport together with overview mode lays the page out at its own viewport width,
		// then zooms out to fit the screen.
		ws.setUseWideViewPort(true);// 关键点
		ws.setLoadWithOverviewMode(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setJavaScriptEnabled(true);
		ws.setLoadsImagesAutomatically(true);
		// The request is sent only after the WebView is configured, so the settings apply to the
		// loaded content.
		CourseListInfo();
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.course_list_back:
			finish();
			break;
		default:
			break;
		}
	}
}
