/*
 * Screen showing one teacher handed over from the teacher list. onCreate reads the serialized
 * TeacherData stored under "teacherInfo", and initWidget fills in the name, photo and HTML
 * description from it. The photo is loaded with Picasso from the "headurl" preference prefix
 * joined to the icon path. getRedNoticeInfo posts a read receipt for a notice and sets result code
 * 1002 when the service answers "0".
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
import com.calrorex.sweetbaby.dialog.WaitingProgress.requestCallback;
import com.calrorex.sweetbaby.response.NoticeInfoResponse.NoticeData;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.response.TeacherListResponse.TeacherData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class CampusTeacherDetailsAcitvity extends BaseActivity {

	private Context context;

	private TextView noticeName;
	private TextView noticeDate;
	private TextView noticeSponsor;
	private WebView noticeContent;
	private ImageView campus_teacher_img;
	private TeacherData teacherInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_teacher_details);
		context = this;
		// This is null when the extra is absent, and initWidget then leaves every view unfilled.
		teacherInfo = (TeacherData) getIntent().getSerializableExtra(
				"teacherInfo");
		initWidget();
	}

	@Override
	public void initWidget() {
		findViewById(R.id.notice_back).setOnClickListener(this);
		noticeName = (TextView) findViewById(R.id.notice_name);
		noticeContent = (WebView) findViewById(R.id.notice_content);
		campus_teacher_img = (ImageView) findViewById(R.id.campus_teacher_img);
		if (teacherInfo != null) {
			noticeName.setText(teacherInfo.getName());
			// loadDataWithBaseURL：加载本机数据页面内容时，添加上相应的内容。如图片的URL地址。
			
			if (!teacherInfo.getIcon().equals("")) {
				String headUrl = SharedPreferencesUtils.get("headurl", context);
				Picasso.with(context).load(headUrl+teacherInfo.getIcon()).into(campus_teacher_img);
			}else{
				campus_teacher_img.setVisibility(View.GONE);
			}
			
			// With a null base URL the description string is rendered as given, as UTF-8 HTML.
			noticeContent.loadDataWithBaseURL(null, teacherInfo.getDescriptions(),
					"text/html", "UTF-8", null);
		}
	}

	/**
	 * Builds the request from the notice's school and id plus baby, user and login values from
	 * preferences. Every short status is shown as a message, but only "0" sets the result, and a
	 * failure does nothing.
	 */
	private void getRedNoticeInfo(NoticeData noticeInfo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rm.schoolId", noticeInfo.getSchoolId());
		map.put("rm.messagesId", noticeInfo.getId());
		map.put("rm.babyId", SharedPreferencesUtils.get("babyId", context));
		map.put("rm.userId", SharedPreferencesUtils.get("user_id", context));
		map.put("rm.userName", SharedPreferencesUtils.get("babyName", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		WaitingProgress.getWaitProgree(context).waitDialog(
				"http://api.example:8579/signWS/json/sign/messages_read.ws",
				map, Response.class,
				new requestCallback() {
					@Override
					public void onSuccess(Object object) {
						if (object.toString().length() < 4) {
							if (object.toString().equals("0")) {
								CampusTeacherDetailsAcitvity.this
										.setResult(1002);
							}
							Toast.makeText(context,
									StructUtils.getMsg(object.toString(),
											context), 3000).show();
						}

					}

					@Override
					public void onFailure() {

					}
				});
	}

	/**
	 * Only the back view is handled, and it finishes the screen.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.notice_back:
			finish();
			break;

		default:
			break;
		}

	}

}
