/*
 * Shows one activity passed in through the intent: its image, begin and end times and today's
 * date, plus a two-page pager with an introduction page and a participant list page under tab
 * headers. onCreate fills the header views first and then requests the participant list. The pager
 * is built only when that request returns status "0", so the second page receives the fetched
 * list. The same reply decides whether the join button is shown. Tapping the join button checks
 * the current time against the activity window and, inside it, posts a sign-up request; a success
 * returns result code 100 and closes the screen.
 */
package com.calrorex.sweetbaby.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.fragment.EntryPepoleFragment;
import com.calrorex.sweetbaby.fragment.ExerciseIntroduceFragment;
import com.calrorex.sweetbaby.response.ActivityInfoResponse;
import com.calrorex.sweetbaby.response.EntryPepoleListResponse;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.DateUtile;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;
import com.calrorex.sweetbaby.view.CustomViewPager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExerciseDetailsActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	
	private Context context;
	/**
	 * Activity passed by the caller as the serializable extra "activityInfo"; every request and
	 * the introduction page read from it.
	 */
	private ActivityInfoResponse.ActivityData activityInfo;
	private ScrollView mScrollView;
	private Button participate_add_btn;
	private RelativeLayout relativeActivityIntroduce, relativeEntryPepole;
	private CustomViewPager viewPager;
	private LinearLayout linearActicvityDate, linearPepoleNum;
	private FragMentAdapter adapter;
	private ImageView imageActivityIntroduceStateLine, imageEntryPepoleStateLine;
	private TextView activityDes, entryPepole, startDate, endDate, currentDate,
			entryPepoleNum;
	private String date;
	private Date beganTime, endTime, currentTime;
	private ImageView mImageView;
	/**
	 * Starts empty in initWidget and is replaced by the server's list before the pager creates the
	 * participant page.
	 */
	private List<EntryPepoleListResponse.EntryPepoleData> entryPepoleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_details);
		context = this;
		activityInfo = (ActivityInfoResponse.ActivityData) getIntent().getSerializableExtra(
				"activityInfo");
		initWidget();
		// The pager is not set up here; ParticipateList calls viewPageInit from its success
		// callback.
		ParticipateList();
	}

	public void initWidget() {
		participate_add_btn = (Button) findViewById(R.id.participate_add_btn);
		participate_add_btn.setOnClickListener(this);
		findViewById(R.id.message_back).setOnClickListener(this);
		linearActicvityDate = (LinearLayout) findViewById(R.id.linear_activity_date);
		linearPepoleNum = (LinearLayout) findViewById(R.id.linear_pepole_num);
		mImageView = (ImageView) findViewById(R.id.activity_details_img);
		mScrollView = (ScrollView) findViewById(R.id.activity_detail_scrollview);
		mScrollView.smoothScrollTo(0, 0);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager_exerciser_detail);
		relativeActivityIntroduce = (RelativeLayout) findViewById(R.id.relative_activity_introduce);
		relativeActivityIntroduce.setOnClickListener(this);
		relativeEntryPepole = (RelativeLayout) findViewById(R.id.relative_entry_pepole);
		relativeEntryPepole.setOnClickListener(this);
		imageActivityIntroduceStateLine = (ImageView) findViewById(R.id.activity_introduce_img);
		imageEntryPepoleStateLine = (ImageView) findViewById(R.id.entry_pepole_img);
		activityDes = (TextView) findViewById(R.id.activity_introduce_text);
		entryPepole = (TextView) findViewById(R.id.entry_pepole_text);
		startDate = (TextView) findViewById(R.id.exercose_start_date);
		endDate = (TextView) findViewById(R.id.exercose_end_date);
		currentDate = (TextView) findViewById(R.id.current_date);
		entryPepoleNum = (TextView) findViewById(R.id.entry_pepole);
		entryPepoleList=new ArrayList<EntryPepoleListResponse.EntryPepoleData>();
		if (activityInfo != null) {
			// An icon that is null or empty hides the image view; otherwise the icon path is
			// appended to the stored "headurl" prefix and loaded by Picasso.
			if (activityInfo.getIcon() == null
					|| activityInfo.getIcon().equals("")) {
				mImageView.setVisibility(View.GONE);
			} else {
				String headUrl = SharedPreferencesUtils
						.get("headurl", context);
				Picasso.with(context).load(headUrl + activityInfo.getIcon())
						.into(mImageView);
			}
		}
		startDate.setText(activityInfo.getBeginTime());
		endDate.setText(activityInfo.getEndTime());
		// Only the calendar day is shown here; partivipateTime builds its own full timestamp for
		// the window check.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date = sDateFormat.format(new Date());
		currentDate.setText(date);
	}

	public void viewPageInit() {
		initData();
		viewPager.setOnPageChangeListener(this);
		// With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// recreate the list page.
		viewPager.setOffscreenPageLimit(2);
		// Puts the tab headers into the introduction state as the pager opens on page 0.
		switchTitle(0);
	}

	private void initData() {
		adapter = new FragMentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switchTitle(position);
	}

	/**
	 * Position 0 colours the introduction title and shows its underline and the date row; position
	 * 1 does the same for the participant title and shows the count row instead. Any other
	 * position only moves the pager.
	 */
	private void switchTitle(int position) {
		if (position == 0) {
			activityDes
					.setTextColor(getResources().getColor(
							R.color.child_title_backgroun));
			entryPepole.setTextColor(Color.BLACK);
			imageActivityIntroduceStateLine.setVisibility(View.VISIBLE);
			imageEntryPepoleStateLine.setVisibility(View.GONE);
			linearActicvityDate.setVisibility(View.VISIBLE);
			linearPepoleNum.setVisibility(View.GONE);
		} else if (position == 1) {
			activityDes.setTextColor(Color.BLACK);
			entryPepole.setTextColor(getResources().getColor(
					R.color.child_title_backgroun));
			imageActivityIntroduceStateLine.setVisibility(View.GONE);
			imageEntryPepoleStateLine.setVisibility(View.VISIBLE);
			linearActicvityDate.setVisibility(View.GONE);
			linearPepoleNum.setVisibility(View.VISIBLE);
		}
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.participate_add_btn:
			// partivipateTime must pass before any request is sent; otherwise a short toast is
			// shown and nothing is sent.
			if (partivipateTime()) {
				addParticipate();
			} else {
				Toast.makeText(context, "活动报名时间已经结束", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.message_back:
			finish();
			break;
		case R.id.relative_activity_introduce:
			switchTitle(0);
			break;
		case R.id.relative_entry_pepole:
			switchTitle(1);
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private boolean partivipateTime() {
		beganTime = DateUtile.stringToDate(activityInfo.getBeginTime(),
				"yyyy-MM-dd HH:mm:ss");
		endTime = DateUtile.stringToDate(activityInfo.getEndTime(),
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String nowTime = sDateFormat.format(new Date());
		currentTime = DateUtile.stringToDate(nowTime,
				"yyyy-MM-dd HH:mm:ss");
		if (currentTime.compareTo(beganTime)>0
				&& currentTime.compareTo(endTime)<0) {
			return true;
		} else {
			return false;
		}
	}

	private void addParticipate() {
		// The request carries school, activity, baby, name, phone and token; the baby, name, phone
		// and token values come from SharedPreferences.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", activityInfo.getSchoolId());
		map.put("vo.activityId", activityInfo.getId());
		map.put("vo.babyId", SharedPreferencesUtils.get("babyId", context));
		map.put("vo.babyName", SharedPreferencesUtils.get("babyName", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		WaitingProgress.getWaitProgree(context).waitDialog(
				"http://api.example:8579/signWS/json/sign/participate_add.ws",
				map, Response.class,
				new WaitingProgress.requestCallback() {
					@Override
					public void onSuccess(Object object) {
						// The result is acted on only when its text is shorter than four
						// characters, which is read as a status code. "0" shows success, sets
						// result code 100 for the caller and closes the screen. "1" hides the join
						// button. Any other code is turned into a message by StructUtils.getMsg.
						// Longer results are ignored.
						if (object.toString().length() < 4) {
							if (object.toString().equals("0")) {
								Toast.makeText(context, "报名成功",
										Toast.LENGTH_SHORT).show();
								setResult(100);
								finish();
							} else if (object.toString().equals("1")) {
								participate_add_btn.setVisibility(View.GONE);
							} else {
								Toast.makeText(context,
										StructUtils.getMsg(object.toString(), context), 3000).show();
							}
						}
					}

					@Override
					public void onFailure() {

					}
				});

	}

	/**
	 * Asks the server for this activity's participant list for the stored baby; the reply drives
	 * the join button, the participant count and the pager.
	 */
	private void ParticipateList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", activityInfo.getSchoolId());
		map.put("vo.activityId", activityInfo.getId());
		map.put("vo.babyId", SharedPreferencesUtils.get("babyId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		WaitingProgress.getWaitProgree(context).waitDialog(
				"http://api.example:8579/signWS/json/sign/participate_search.ws", map,
				EntryPepoleListResponse.class,
				new WaitingProgress.requestCallback() {
					@Override
					public void onSuccess(Object object) {
						// A result shorter than four characters is a bare status code shown as a
						// message; anything else is cast to EntryPepoleListResponse.
						if (object.toString().length() < 4) {
							Toast.makeText(context, StructUtils.getMsg(object.toString(), context),
									3000).show();
						} else {
							EntryPepoleListResponse r = (EntryPepoleListResponse) object;
							if (r.getStatus().equals("0")) {
								// expand2 "0" shows the join button with its label and "1" hides
								// it; any other value leaves the button as laid out.
								if (r.getExpand2().equals("0")) {
									participate_add_btn
											.setVisibility(View.VISIBLE);
									participate_add_btn
											.setText(R.string.participate_add);
								} else if (r.getExpand2().equals("1")) {
									participate_add_btn
											.setVisibility(View.GONE);
								}
								Log.i("参加人员列表获取数据成功", r.toString());
								// expand3 is shown as the participant count text.
								entryPepoleNum.setText(r.getExpand3());
								entryPepoleList=r.getData();
								// Built only now so that getItem for page 1 receives this list
								// rather than the empty initial one.
								viewPageInit();
							} else {
								Toast.makeText(context, StructUtils.getMsg(r.getStatus(), context),
										3000).show();
							}
						}
					}

					@Override
					public void onFailure() {

					}
				});
	}

	/**
	 * Holds two fixed pages: page 0 is the introduction built from activityInfo, and page 1 is the
	 * participant list built from entryPepoleList as it stands when the fragment is created.
	 * getItem returns null outside 0 and 1, and getCount keeps the pager from asking for those.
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
				frag = new ExerciseIntroduceFragment(activityInfo);
				break;
			case 1:
				frag = new EntryPepoleFragment(entryPepoleList);
				break;
			}
			return frag;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

}
