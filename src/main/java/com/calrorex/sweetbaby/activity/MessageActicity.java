/*
 * Shows a two-page message screen, with notices on page 0 and activities on page 1, in a ViewPager
 * whose pages are fragments from an inner adapter. Swiping reaches switchTitle through
 * onPageSelected, and tapping a header reaches it through onClick. switchTitle sets the title,
 * highlights the chosen header's text and icon, and moves the pager to that page. The back control
 * closes the activity.
 */
package com.calrorex.sweetbaby.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.fragment.MessageActivityFragment;
import com.calrorex.sweetbaby.fragment.MessageNoticeFragment;

/**
 * 消息界面
 */
public class MessageActicity extends FragmentActivity implements
		OnClickListener, OnPageChangeListener {

	private LinearLayout linearNotice;

	private LinearLayout linearActivity;

	private ImageView noticeImage;

	private ImageView activityImage;

	private TextView noticeText;

	private TextView acitvityText;

	private ViewPager viewPager;

	/**
	 * Built in initData and set on the pager before the page listener and first switchTitle call.
	 */
	private FragMentAdapter adapter;

	private TextView exerciseTtile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initWidget();
		viewPageInit();
	}

	public void initWidget() {
		findViewById(R.id.relative_message_back).setOnClickListener(this);
		noticeText = (TextView) findViewById(R.id.notice_text);
		acitvityText = (TextView) findViewById(R.id.activit_text);
		noticeImage = (ImageView) findViewById(R.id.notice_img);
		activityImage = (ImageView) findViewById(R.id.activity_img);
		linearNotice = (LinearLayout) findViewById(R.id.linear_notice);
		linearNotice.setOnClickListener(this);
		linearActivity = (LinearLayout) findViewById(R.id.linear_activity);
		linearActivity.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager_message);
		exerciseTtile = (TextView) findViewById(R.id.exercise_title);
	}

	public void viewPageInit() {
		initData();
		viewPager.setOnPageChangeListener(this);
		// With only two pages, this keeps both fragments attached while either one is shown.
		viewPager.setOffscreenPageLimit(2);
		// Styles the headers for the notice page at startup, since onPageSelected is not called
		// for the initial page.
		switchTitle(0);
	}

	// 初始化数据
	private void initData() {
		adapter = new FragMentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		switchTitle(position);
	}

	/**
	 * Only 0 and 1 restyle the headers; any other position only moves the pager. When a swipe has
	 * already selected the page, setCurrentItem leaves it where it is.
	 */
	private void switchTitle(int position) {
		if (position == 0) {// 消息页面
			exerciseTtile.setText(R.string.notice_text);
			noticeText.setTextColor(getResources().getColor(
					R.color.message_select_text));
			acitvityText.setTextColor(getResources().getColor(
					R.color.not_select_text));
			noticeImage.setBackgroundResource(R.drawable.notice_select);
			activityImage.setBackgroundResource(R.drawable.activity_not_select);
		} else if (position == 1) {// 动态页面
			exerciseTtile.setText(R.string.activity_text);
			noticeText.setTextColor(getResources().getColor(
					R.color.not_select_text));
			acitvityText.setTextColor(getResources().getColor(
					R.color.message_select_text));
			noticeImage.setBackgroundResource(R.drawable.notice_not_select);
			activityImage.setBackgroundResource(R.drawable.activity_select);
		}
		viewPager.setCurrentItem(position);
	}

	/**
	 * Returns a new fragment for each requested position. A FragmentStatePagerAdapter may destroy
	 * pages that leave the offscreen window and ask for them again later.
	 */
	private class FragMentAdapter extends FragmentStatePagerAdapter {

		public FragMentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for positions other than 0 and 1, which getCount's value of 2 keeps the
			// pager from asking for.
			Fragment frag = null;
			switch (position) {
			case 0:
				frag = new MessageNoticeFragment();
				break;
			case 1:
				frag = new MessageActivityFragment();
				break;
			}
			return frag;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public void onClick(View v) {
		// The back control ends the activity, and each header tap selects its page through
		// switchTitle.
		switch (v.getId()) {
		case R.id.relative_message_back:
			finish();
			break;
		case R.id.linear_notice:
			switchTitle(0);
			break;
		case R.id.linear_activity:
			switchTitle(1);
			break;
		}
	}
}
