/*
 * Opens a full-screen screen that takes the list of BabySignResponse.BabySignData passed in the
 * Intent extra "signData" and gives it to a CalendarView built in code. The back button closes the
 * screen.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.aigestudio.datepicker.views.CalendarView;
import cn.aigestudio.datepicker.views.DatePicker;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.response.BabySignResponse;

import java.util.ArrayList;

public class SelectSignActivity extends BaseActivity {

	private Context context;
	private DatePicker mDatePicker;
	private CalendarView mCalendarView;
	private ArrayList<BabySignResponse.BabySignData> signData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		setContentView(R.layout.activity_select_sign);
		mCalendarView = new CalendarView(context);
		// If the extra is absent, null is passed on to setSignData.
		signData = (ArrayList<BabySignResponse.BabySignData>) getIntent()
				.getSerializableExtra("signData");
		initWidget();
	}

	@Override
	public void initWidget() {
		findViewById(R.id.childsign_select_back_btn).setOnClickListener(this);
		mDatePicker = (DatePicker) findViewById(R.id.main_dp);

		mCalendarView.setSignData(signData);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.childsign_select_back_btn:
			finish();
			break;
		}
	}
}
