/*
 * Fetches the video channel list for the stored school, grade and user, then builds one
 * VideoFragment page and one clickable title per channel. getVideoInfo sends the request, and a
 * status of "0" leads to remoteCallback. remoteCallback rebuilds fragments, titleViews and the
 * category row in the same order, so index i in each refers to the same channel. Swiping a page
 * and tapping a title both end up in selectTitle, which keeps the highlighted title in step with
 * the pager.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.fragment.VideoFragment;
import com.calrorex.sweetbaby.response.VideoResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 宝贝视频：每个频道一页VideoFragment
 */
public class BabyVideoActivity extends BaseActivity {

	private Context context;
	private LinearLayout categoryLayout;
	private ViewPager viewPager;
	private ArrayList<VideoResponse.BabyVideoEntity> videoInfoList;
	/**
	 * Kept in step with titleViews by index; ChannelAdapter reads this list directly.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<TextView> titleViews = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyvideo);
		context = this;
		initWidget();
		getVideoInfo();
	}

	@Override
	public void initWidget() {
		findViewById(R.id.babyvideo_back).setOnClickListener(this);
		categoryLayout = (LinearLayout) findViewById(R.id.category_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Keeps the title highlight following swipes as well as taps.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTitle(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 获取视频频道列表
	 */
	private void getVideoInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));
		map.put("vo.gradesId", SharedPreferencesUtils.get("gradesId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		// Only the first page of up to 20 channels is requested.
		map.put("page", "1");
		map.put("pageSize", "20");
		WaitingProgress.getWaitProgree(context).waitDialog(HttpConfig.vedioList, map, VideoResponse.class,
				new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						// A result whose string is shorter than four characters is treated as a
						// bare status code and turned into a message by StructUtils.getMsg; a
						// longer one is the parsed VideoResponse.
						if (object.toString().length() < 4) {
							Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
						} else {
							VideoResponse r = (VideoResponse) object;
							// Any other status only shows the message, and the pager stays as it
							// was.
							if (r.getStatus().equals("0")) {
								Log.i("视频频道获取成功", r.toString());
								remoteCallback(r);
							} else {
								Toast.makeText(context, StructUtils.getMsg(r.getStatus(), context), 3000).show();
							}
						}
					}

					@Override
					public void onFailure() {
					}
				});
	}

	private void remoteCallback(VideoResponse response) {
		videoInfoList = response.getData();
		// Clearing all three lists first means a repeated response replaces the channels instead
		// of appending duplicates.
		fragments.clear();
		titleViews.clear();
		categoryLayout.removeAllViews();
		for (int i = 0; i < videoInfoList.size(); i++) {
			VideoResponse.BabyVideoEntity entity = videoInfoList.get(i);
			String name = entity.getVideo().getName();

			Bundle data = new Bundle();
			data.putString("text", name);
			// A channel id that is not numeric throws NumberFormatException here and stops the
			// rebuild partway through.
			data.putInt("id", Integer.parseInt(entity.getId()));
			// Every fragment gets the whole channel list as well as its own name and id.
			data.putSerializable("videoInfoList", videoInfoList);
			VideoFragment fragment = new VideoFragment();
			fragment.setArguments(data);
			fragments.add(fragment);

			TextView title = new TextView(this);
			title.setText(name);
			title.setPadding(20, 10, 20, 10);
			final int index = i;
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			titleViews.add(title);
			categoryLayout.addView(title);
		}
		// The adapter is set after the lists are filled; getCount and getItem read fragments
		// directly.
		viewPager.setAdapter(new ChannelAdapter(getSupportFragmentManager()));
		// The pager starts on page 0, so the first title is highlighted; with no channels, nothing
		// happens.
		selectTitle(0);
	}

	private void selectTitle(int position) {
		// A position with no matching title leaves every title in the unselected color.
		for (int i = 0; i < titleViews.size(); i++) {
			if (i == position) {
				titleViews.get(i).setTextColor(getResources().getColor(R.color.message_select_text));
			} else {
				titleViews.get(i).setTextColor(getResources().getColor(R.color.not_select_text));
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.babyvideo_back:
			finish();
			break;
		default:
			break;
		}
	}

	private class ChannelAdapter extends FragmentPagerAdapter {

		public ChannelAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
