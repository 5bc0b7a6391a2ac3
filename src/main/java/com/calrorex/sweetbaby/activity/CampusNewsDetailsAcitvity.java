/*
 * Shows one news item passed in the starting intent under newsDataInfo: its title, author, time,
 * an optional image and its HTML body. onCreate reads the extra before initWidget, which fills the
 * views only when the extra is present. The class also holds a request that reports a notice as
 * read and, on a status of "0", sets result 1002.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.NewsListResponse;
import com.calrorex.sweetbaby.response.NoticeInfoResponse;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class CampusNewsDetailsAcitvity extends BaseActivity {

	private Context context;
	private TextView noticeName, noticeSponsor, noticeDate;
	private WebView noticeContent;
	private ImageView noticeImg,image_datails_new;
	/**
	 * Serializable extra from the starting intent; when it is null, initWidget leaves every view
	 * unfilled.
	 */
	private NewsListResponse.NewsData newsDataInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_news_details);
		context = this;
		newsDataInfo = (NewsListResponse.NewsData) getIntent().getSerializableExtra("newsDataInfo");
		initWidget();
	}

	@Override
	public void initWidget() {
		findViewById(R.id.notice_back).setOnClickListener(this);
		noticeName = (TextView) findViewById(R.id.notice_name);
		noticeSponsor = (TextView) findViewById(R.id.notice_sponsor);
		noticeDate = (TextView) findViewById(R.id.notice_date);
		noticeContent = (WebView) findViewById(R.id.notice_content);
		noticeImg = (ImageView) findViewById(R.id.notice_img);
		image_datails_new = (ImageView) findViewById(R.id.image_datails_new);
		if (newsDataInfo != null) {
			noticeName.setText(newsDataInfo.getTitle());
			noticeSponsor.setText(newsDataInfo.getAddUser());
			noticeDate.setText(newsDataInfo.getAddtime());
			// The image URL is the stored headurl prefix followed by the item's icon path; with no
			// icon, the image view is set to GONE and takes no space.
			if(newsDataInfo.getIcon() != null && !newsDataInfo.getIcon().equals("")){
				String headUrl = SharedPreferencesUtils.get("headurl", context);
				Picasso.with(context).load(headUrl + newsDataInfo.getIcon()).into(image_datails_new);
			}else{
				image_datails_new.setVisibility(View.GONE);
			}
			// The body is loaded as HTML text with no base URL and UTF-8 encoding.
			noticeContent.loadDataWithBaseURL(null, newsDataInfo.getContents(), "text/html", "UTF-8", null);
		}
	}
	
	/**
	 * Sends the notice's school and message ids plus the stored baby id, user id, baby name, phone
	 * and token. Only replies shorter than four characters are handled: each is shown as a
	 * message, and "0" also sets result 1002 for the calling screen.
	 */
	private void getRedNoticeInfo(final NoticeInfoResponse.NoticeData noticeInfo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rm.schoolId", noticeInfo.getSchoolId());
		map.put("rm.messagesId", noticeInfo.getId());
		map.put("rm.babyId", SharedPreferencesUtils.get("babyId", context));
		map.put("rm.userId", SharedPreferencesUtils.get("user_id", context));
		map.put("rm.userName", SharedPreferencesUtils.get("babyName", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		WaitingProgress.getWaitProgree(context)
				.waitDialog("http://school.example:8579/signWS/json/sign/messages_read.ws",
						map, Response.class,
						new WaitingProgress.requestCallback() {

							@Override
							public void onSuccess(Object object) {
								if (object.toString().length() < 4) {
									if(object.toString().equals("0")){
										setResult(1002);
									}
									Toast.makeText(
											context,
											StructUtils.getMsg(object
													.toString(), context),
											3000).show();
								}
							}

							@Override
							public void onFailure() {
							}
						});
		
	}

	@Override
	public void widgetClick(View v) {
		// The back button closes the screen; other ids are ignored.
		switch (v.getId()) {
		case R.id.notice_back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
