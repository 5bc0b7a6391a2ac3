/*
 * Displays the details of one activity. The ActivityData passed at construction is stored in the
 * arguments Bundle and read back in onCreateView. Its title, creation time, author, start time and
 * end time go into TextViews, and its HTML contents are shown in a WebView.
 */
package com.calrorex.sweetbaby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.response.ActivityInfoResponse;

/**
 * 活动详情
 */
public class ExerciseIntroduceFragment extends Fragment {
	private View view;
	private Context mContext;
	private ActivityInfoResponse.ActivityData activityInfo;
	private TextView exerciseName, exerciseDate, exerciseSponsor;
	private WebView exerciseContent;
	private TextView startDate, endDate;
	private ImageView exerciseImg;

	public ExerciseIntroduceFragment() {
	}

	/**
	 * Keeps the data in the arguments so that a rebuilt fragment, created through the empty
	 * constructor, still finds it in onCreateView.
	 */
	public ExerciseIntroduceFragment(ActivityInfoResponse.ActivityData activityInfo) {
		this.activityInfo = activityInfo;
		Bundle args = new Bundle();
		args.putSerializable("activityInfo", activityInfo);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_exercise_introduce, container,
				false);
		mContext = getActivity();
		// The argument is used in place of the field. Without an activityInfo argument the cast
		// gives null, and initWidget fails on its first getter call.
		activityInfo = (ActivityInfoResponse.ActivityData) getArguments().getSerializable("activityInfo");
		initWidget();
		return view;
	}

	private void initWidget() {
		
		exerciseName = (TextView) view.findViewById(R.id.acitvity_name);
		exerciseDate = (TextView) view.findViewById(R.id.acitvity_date);
		exerciseSponsor = (TextView) view.findViewById(R.id.acitvity_sponsor);
		exerciseContent = (WebView) view.findViewById(R.id.activity_content);
		startDate = (TextView) view.findViewById(R.id.exercose_start_date);
		endDate = (TextView) view.findViewById(R.id.exercose_end_date);
		
		exerciseName.setText(activityInfo.getTitle());
		exerciseDate.setText(activityInfo.getAddtime());
		exerciseSponsor.setText(activityInfo.getAddUser());
		// The contents are loaded as HTML with UTF-8 encoding and no base URL, so relative links
		// in them have nothing to resolve against.
		exerciseContent.loadDataWithBaseURL(null, activityInfo.getContents(), "text/html",
				"UTF-8", null);
		startDate.setText(activityInfo.getBeginTime());
		endDate.setText(activityInfo.getEndTime());
	}

}
