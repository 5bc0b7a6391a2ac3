/*
 * Shows a swipeable guide of three full-page images with a row of dot indicators, then sends the
 * user to LoginActivity. initPages builds one image page and one dot per drawable, with the first
 * dot marked current. On each page change, pageSelected marks only the matching dot and shows the
 * enter button only on the last page. The enter button opens LoginActivity and finishes this
 * screen, so back does not return to the guide.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.GuidePageAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private Context context;
	private ViewPager view_pager;
	private LinearLayout flag_linear;
	private Button btn_into;
	private List<ImageView> viewPages;
	private Intent intent;
	/**
	 * Dot views kept in page order, so index i matches page i.
	 */
	private ImageView[] flagImaegs;
	private GuidePageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		context = this;
		initWidget();
	}

	@Override
	public void initWidget() {
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		flag_linear = (LinearLayout) findViewById(R.id.flag_linear);
		btn_into = (Button) findViewById(R.id.btn_into);

		int[] ids = { R.drawable.sign_splash, R.drawable.sign_splash2,
				R.drawable.sign_splash3 };
		initPages(ids);
		// With a single page no page change ever fires, so the enter button must be shown up
		// front; with several pages it starts hidden.
		if (viewPages.size() == 1) {
			btn_into.setVisibility(View.VISIBLE);
		} else {
			btn_into.setVisibility(View.INVISIBLE);
		}

		adapter = new GuidePageAdapter(this, viewPages);
		view_pager.setAdapter(adapter);
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

		btn_into.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoLoginView();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
	}

	/**
	 * With three pages, position 2 marks the third dot and shows the button, while positions 0 and
	 * 1 hide it.
	 */
	protected void pageSelected(int position) {
		for (int i = 0; i < flagImaegs.length; i++) {
			if (i == position) {
				flagImaegs[i]
						.setImageResource(R.drawable.feature_point_cur);
			} else {
				flagImaegs[i].setImageResource(R.drawable.feature_point);
			}
		}

		if (position == viewPages.size() - 1) {
			btn_into.setVisibility(View.VISIBLE);
		} else {
			btn_into.setVisibility(View.INVISIBLE);
		}
	}

	private void initPages(int[] pageResource) {
		viewPages = new ArrayList<ImageView>(pageResource.length);
		flagImaegs = new ImageView[pageResource.length];
		for (int i = 0; i < pageResource.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(pageResource[i]);
			viewPages.add(imageView);
			ImageView flagView = new ImageView(this);
			if (i == 0) {
				flagView.setImageResource(R.drawable.feature_point_cur);
			} else {
				flagView.setImageResource(R.drawable.feature_point);
			}
			flagImaegs[i] = flagView;
			// Dots are appended to flag_linear in page order at their natural size.
			flag_linear.addView(flagView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	protected void gotoLoginView() {
		intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
