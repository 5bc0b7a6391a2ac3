/*
 * Shows one notice passed in through the launching intent: its title, publisher, date, an optional
 * header image and an HTML body. onCreate reads the notice before calling initWidget, because
 * initWidget fills the views from it. When the notice's read status is empty, getRedNoticeInfo
 * reports it to the server as read. On a "0" reply the activity sets result code 1002, so the
 * screen that opened it can learn the read state changed.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.NoticeInfoResponse;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/* 
 * 公告详情页
 *
 */
public class NoticeDetailsAcitvity extends BaseActivity
{
	private ImageView image_details;
	private TextView noticeName;	//公告标题
	private TextView noticeSponsor;	//发布者
	private TextView noticeDate;	//发布日期
	private WebView noticeContent;	//公告内容
	private ImageView noticeImg;	//标题图片
	private Context context;
	/**
	 * Deserialized from the "noticeInfo" extra; when the extra is absent this stays null and every
	 * view keeps its layout default.
	 */
	private NoticeInfoResponse.NoticeData noticeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_notice_details_);
		context = this;
		//获取公告的详情
		noticeInfo = (NoticeInfoResponse.NoticeData) getIntent().getSerializableExtra("noticeInfo");
		
		initWidget();
	}

	@Override
	public void initWidget() {
		findViewById(R.id.notice_back).setOnClickListener(this);	//返回
		
		noticeName = (TextView) findViewById(R.id.notice_name);
		noticeSponsor = (TextView) findViewById(R.id.notice_sponsor);
		noticeDate = (TextView) findViewById(R.id.notice_date);
		noticeContent = (WebView) findViewById(R.id.notice_content);
		noticeImg = (ImageView) findViewById(R.id.notice_img);
		image_details = (ImageView) findViewById(R.id.image_details);
		if(noticeInfo!=null){
			noticeName.setText(noticeInfo.getTitle());
			noticeSponsor.setText(noticeInfo.getName());
			noticeDate.setText(noticeInfo.getAddtime());
			// The image URL is the "headurl" prefix stored in shared preferences followed by the
			// notice's relative icon path; a null or empty icon hides the image view instead.
			if(noticeInfo.getIcon()!=null&&!noticeInfo.getIcon().equals("")){
				String headUrl = SharedPreferencesUtils.get("headurl",context);
				Picasso.with(context).load(headUrl+noticeInfo.getIcon()).into(image_details);
			}else{
				image_details.setVisibility(View.GONE);
			}
			// The body is HTML text carried in the notice itself, rendered directly in the WebView
			// as UTF-8 rather than fetched from a URL.
			noticeContent.loadDataWithBaseURL("", noticeInfo.getContents(),"text/html", "UTF-8",null);
			//未读时调接口，改变红点状态。
			if(noticeInfo.getReadStatus().equals("")){
				getRedNoticeInfo(noticeInfo);
			}
		}
	}
	
	/**
	 * 公告消息红点处理接口
	 */
	private void getRedNoticeInfo(NoticeInfoResponse.NoticeData noticeInfo) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The request names the notice by its school and id and the reader by the stored baby and
		// user ids, with phone and token sent alongside.
		params.put("rm.schoolId", noticeInfo.getSchoolId());
		params.put("rm.messagesId", noticeInfo.getId());
		params.put("rm.babyId", SharedPreferencesUtils.get("babyId", this));
		params.put("rm.userId", SharedPreferencesUtils.get("user_id", this));
		params.put("rm.userName", SharedPreferencesUtils.get("babyName", this));
		params.put("vo.phone", SharedPreferencesUtils.get("phone", this));
		params.put("vo.token", SharedPreferencesUtils.get("token", this));
		WaitingProgress.getWaitProgree(context).waitDialog(HttpConfig.readMessage, params, Response.class, new WaitingProgress.requestCallback() {
			
			@Override
			public void onSuccess(Object object) {
				// Replies shorter than four characters are bare status codes rather than parsed
				// objects; only "0" counts as success, and only then is result 1002 set.
				if(object.toString().length()<4){
					if(object.toString().equals("0")){
						setResult(1002);
					}
				 }
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}

	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
			case R.id.notice_back:
				finish();
				break;
		}
	}



}
