/*
 * Shows a school's profile as six swipeable tabs with a row of tab images above them. onCreate
 * only starts a school-detail request, sending the stored school id, phone and token. Only a
 * successful reply reaches remoteCallback, which keeps the data, saves a few fields to shared
 * preferences and then looks up the views and builds the pager. Tab taps (onClick) and swipes
 * (onPageSelected) both go through switchTitle, which recolours the header, highlights one image
 * and moves the pager. The positions 0 to 5 must therefore stay in step across getItem, getCount,
 * switchTitle and onClick.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.fragment.DataFragment;
import com.calrorex.sweetbaby.fragment.FengCaiFragment;
import com.calrorex.sweetbaby.fragment.JiYuFragment;
import com.calrorex.sweetbaby.fragment.RongYuFragment;
import com.calrorex.sweetbaby.response.SchoolDetailResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.HashMap;

public class CampusDataActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private Context context;
	private RelativeLayout campusData;
	private ViewPager viewPager;
	private ImageView fengcai, data, news, jiyu, rongyu, shizi;
	private Context mContext;
	/**
	 * School detail from the server; null until remoteCallback runs, and the adapter reads it for
	 * pages 0 to 3, so the adapter must not be created before it is set.
	 */
	private SchoolDetailResponse.schoolData mschoolData;
	private FragMentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_data);
		context = this;
		// Views are not looked up here; initWidget and viewPageInit run only after the detail
		// request succeeds, so until then the layout has no click handlers or pages.
		schoolDetail();
	}

	/**
	 * Binds the back button and the six tab images to onClick; the image fields stay null until
	 * this runs.
	 */
	public void initWidget() {
		findViewById(R.id.campus_back_btn).setOnClickListener(this);
		campusData = (RelativeLayout) findViewById(R.id.campus_data);
		viewPager = (ViewPager) findViewById(R.id.viewpager_campus);
		fengcai = (ImageView) findViewById(R.id.fengcai_img);
		data = (ImageView) findViewById(R.id.data_img);
		news = (ImageView) findViewById(R.id.news_img);
		jiyu = (ImageView) findViewById(R.id.jiyu_img);
		rongyu = (ImageView) findViewById(R.id.rongyu_img);
		shizi = (ImageView) findViewById(R.id.shizi_img);
		fengcai.setOnClickListener(this);
		data.setOnClickListener(this);
		news.setOnClickListener(this);
		jiyu.setOnClickListener(this);
		rongyu.setOnClickListener(this);
		shizi.setOnClickListener(this);
	}

	/**
	 * Must run after initWidget because it uses viewPager and, through switchTitle(0), the tab
	 * images; the screen starts on the description page.
	 */
	public void viewPageInit() {
		initData();
		viewPager.setOnPageChangeListener(this);
		// Keeps up to two pages on each side of the current one alive, so neighbouring tabs are
		// not rebuilt on every swipe.
		viewPager.setOffscreenPageLimit(2);
		switchTitle(0);
	}
	
	private void initData()
	{
		adapter = new FragMentAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		
	}
	
	/**
	 * Maps pager positions to pages: 0 to 3 are built from mschoolData's descriptions, honor,
	 * wishes and mien, while 4 and 5 are CampusTeacherActivity and CampusNewsActivity fragments
	 * created without arguments.
	 */
	private class FragMentAdapter extends FragmentStatePagerAdapter {

		public FragMentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment frag = null;
			switch (position) {
			case 0:
				frag = new DataFragment(mschoolData.getDescriptions());
				break;
			case 1:
				frag = new RongYuFragment(mschoolData.getHonor());
				break;
			case 2:
				frag = new JiYuFragment(mschoolData.getWishes());
				break;
			case 3:
				frag = new FengCaiFragment(mschoolData.getMien());
				break;
			case 4:
				frag = new CampusTeacherActivity();
				break;
			case 5:
				frag = new CampusNewsActivity();
				break;
			default:
				// Positions outside 0 to 5 return null; getCount keeps the pager from asking for
				// them.
				break;
			}
			return frag;
		}
		
		@Override
		public int getCount() {
			// Must match the number of cases in getItem and in switchTitle.
			return 6;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the header colour and highlighted image in step when the user swipes instead of
		// tapping.
		switchTitle(position);
	}
	
	/**
	 * Each branch sets the tab's header colour, gives one image its selected drawable and gives
	 * the other five their _not_select drawable. For example, position 2 uses the jiyu colour and
	 * highlights the jiyu image. A position outside 0 to 5 changes no colours but is still passed
	 * to setCurrentItem.
	 */
	private void switchTitle(int position) {
		if (position == 0) {
			campusData.setBackgroundColor(getResources().getColor(R.color.data));
			fengcai.setBackgroundResource(R.drawable.fengcai_not_select);
			data.setBackgroundResource(R.drawable.data);
			news.setBackgroundResource(R.drawable.news_not_select);
			jiyu.setBackgroundResource(R.drawable.jiyu_not_select);
			rongyu.setBackgroundResource(R.drawable.rongyu_not_select);
			shizi.setBackgroundResource(R.drawable.shizi_not_select);			
		} else if (position == 1) {
			campusData.setBackgroundColor(getResources().getColor(R.color.rongyu));
			fengcai.setBackgroundResource(R.drawable.fengcai_not_select);
			data.setBackgroundResource(R.drawable.data_not_select);
			news.setBackgroundResource(R.drawable.news_not_select);
			jiyu.setBackgroundResource(R.drawable.jiyu_not_select);
			rongyu.setBackgroundResource(R.drawable.rongyu);
			shizi.setBackgroundResource(R.drawable.shizi_not_select);
		} else if (position == 2) {
			campusData.setBackgroundColor(getResources().getColor(R.color.jiyu));
			fengcai.setBackgroundResource(R.drawable.fengcai_not_select);
			jiyu.setBackgroundResource(R.drawable.jiyu);
			news.setBackgroundResource(R.drawable.news_not_select);
			data.setBackgroundResource(R.drawable.data_not_select);
			rongyu.setBackgroundResource(R.drawable.rongyu_not_select);
			shizi.setBackgroundResource(R.drawable.shizi_not_select);
		} else if (position == 3) {
			campusData.setBackgroundColor(getResources().getColor(R.color.fengcai));
			fengcai.setBackgroundResource(R.drawable.fengcai);
			jiyu.setBackgroundResource(R.drawable.jiyu_not_select);
			news.setBackgroundResource(R.drawable.news_not_select);
			data.setBackgroundResource(R.drawable.data_not_select);
			rongyu.setBackgroundResource(R.drawable.rongyu_not_select);
			shizi.setBackgroundResource(R.drawable.shizi_not_select);
		} else if (position == 4) {
			campusData.setBackgroundColor(getResources().getColor(R.color.shizi));
			fengcai.setBackgroundResource(R.drawable.fengcai_not_select);
			data.setBackgroundResource(R.drawable.data_not_select);
			news.setBackgroundResource(R.drawable.news_not_select);
			jiyu.setBackgroundResource(R.drawable.jiyu_not_select);
			rongyu.setBackgroundResource(R.drawable.rongyu_not_select);
			shizi.setBackgroundResource(R.drawable.shizi);
		} else if (position == 5) {
			campusData.setBackgroundColor(getResources().getColor(R.color.news));
			fengcai.setBackgroundResource(R.drawable.fengcai_not_select);
			data.setBackgroundResource(R.drawable.data_not_select);
			news.setBackgroundResource(R.drawable.news);
			jiyu.setBackgroundResource(R.drawable.jiyu_not_select);
			rongyu.setBackgroundResource(R.drawable.rongyu_not_select);
			shizi.setBackgroundResource(R.drawable.shizi_not_select);
		}
		// Needed for taps from onClick; when called from onPageSelected, the pager is already on
		// this position.
		viewPager.setCurrentItem(position);
	}

	/**
	 * 校园详情
	 */
	private void schoolDetail() {
		// All parameters come from shared preferences; the school id is sent under the key vo.id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.id", SharedPreferencesUtils.get("schoolId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		WaitingProgress.getWaitProgree(context)
				.waitDialog("http://school.example:8579/signWS/json/sign/school_detail.ws",
						map, SchoolDetailResponse.class,
						new WaitingProgress.requestCallback() {

							@Override
							public void onSuccess(Object object) {
								// A reply whose string form is shorter than four characters is
								// treated as a bare status code and turned into a message by
								// StructUtils.getMsg; longer replies are cast to
								// SchoolDetailResponse.
								if (object.toString().length() < 4) {
									Toast.makeText(
											context,
											StructUtils.getMsg(object
													.toString(), context),
											3000).show();
								} else {
									SchoolDetailResponse r = (SchoolDetailResponse) object;
									// Only status "0" leads to building the screen; any other
									// status is shown as a message and the pager stays empty.
									if (r.getStatus().equals("0")) {
										Log.i("校园详情获取成", r.toString());
										remoteCallback(r);
									} else {
										Toast.makeText(
												context,
												StructUtils.getMsg(
														r.getStatus(), context),
												3000).show();
									}
								}
							}

							// Nothing is done on failure, so the screen is left without tabs or
							// pages.
							@Override
							public void onFailure() {

							}
						});
	}

	/**
	 * Stores the data before calling initWidget and viewPageInit so that the adapter created there
	 * can read it; the school's name, icon and description are also saved under the cd_name,
	 * cd_icon and cd_description keys.
	 */
	private void remoteCallback(SchoolDetailResponse r)
	{
		this.mschoolData = r.getData();
		SharedPreferencesUtils.put("cd_name", mschoolData.getName(), context);
		SharedPreferencesUtils.put("cd_icon", mschoolData.getIcon(), context);
		SharedPreferencesUtils.put("cd_description", mschoolData.getDescriptions(), context);
		initWidget();
		viewPageInit();
	}
	
	@Override
	public void onClick(View v) {
		// Tab image ids map to the positions used by getItem: data 0, rongyu 1, jiyu 2, fengcai 3,
		// shizi 4 and news 5.
		switch (v.getId()) {
		case R.id.campus_back_btn:
			finish();
			break;
		case R.id.data_img:
			switchTitle(0);
			break;
		case R.id.rongyu_img:
			switchTitle(1);
			break;
		case R.id.jiyu_img:
			switchTitle(2);
			break;
		case R.id.fengcai_img:
			switchTitle(3);
			break;
		case R.id.shizi_img:
			switchTitle(4);
			break;
		case R.id.news_img:
			switchTitle(5);
			break;
		default:
			break;
		}
	}
}
