/*
 * Full-screen swipeable image viewer with a row of dot indicators. It takes the "imgList" and
 * "position" extras. If imgList is absent, it builds the list from the five image slots of the
 * record in the "childRecordList" extra. The list is copied into img, and initPages creates one
 * Picasso-loaded ImageView and one dot per non-empty name, prefixed with the stored headurl. Those
 * views feed GuidePhotoViewAdapter, the pager opens at position, and pageSelected moves the
 * highlighted dot as pages change.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.GuidePhotoViewAdapter;
import com.calrorex.sweetbaby.response.ChildRecordResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说滑动相册模式
 * 
 */
public class ChildRecordGridActivity extends BaseActivity {

	private Context context;
	private List<ImageView> viewPages;
	private GuidePhotoViewAdapter adapter;
	private ViewPager view_pager_record_images;
	private LinearLayout flag_linear_revord_images;
	private ImageView[] flagImaegs;
	private String[] img;
	private String headUrl;
	private ArrayList<String> imgList;
	private int position;
	private ChildRecordResponse.ChildRecordData childRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_image_record);
		context = this;
		// The list arrives as a Serializable extra and is cast back; position defaults to 0 when
		// absent.
		imgList = (ArrayList<String>) (getIntent().getSerializableExtra("imgList"));
		position = getIntent().getIntExtra("position", 0);
		childRecord = (ChildRecordResponse.ChildRecordData) getIntent().getSerializableExtra("childRecordList");

		// 没有传入图片列表时，从记录中取出图片
		if (imgList == null) {
			// In this branch the record extra must be present, and empty image slots are skipped
			// just as on the details screen.
			imgList = new ArrayList<String>();
			if (!"".equals(childRecord.getImg1())) {
				imgList.add(childRecord.getImg1());
			}
			if (!"".equals(childRecord.getImg2())) {
				imgList.add(childRecord.getImg2());
			}
			if (!"".equals(childRecord.getImg3())) {
				imgList.add(childRecord.getImg3());
			}
			if (!"".equals(childRecord.getImg4())) {
				imgList.add(childRecord.getImg4());
			}
			if (!"".equals(childRecord.getImg5())) {
				imgList.add(childRecord.getImg5());
			}
		}
		
		// initPages works on this array copy, which has one slot per list entry.
		img = new String[imgList.size()];
		for (int i = 0; i < imgList.size(); i++) {
			img[i] = imgList.get(i);
		}
		
		initWidget();
	}

	@Override
	public void initWidget() {
		view_pager_record_images = (ViewPager) findViewById(R.id.view_pager_record_images);
		flag_linear_revord_images = (LinearLayout) findViewById(R.id.flag_linear_revord_images);
		// headUrl must be read before initPages, which prepends it to every image name.
		headUrl = SharedPreferencesUtils.get("headurl", context);
		initPages(img);
		adapter = new GuidePhotoViewAdapter(this, viewPages);
		view_pager_record_images.setAdapter(adapter);

		// The listener is attached after the initial jump, so the first dot is highlighted by
		// initPages comparing each index with position.
		view_pager_record_images.setCurrentItem(position);
		view_pager_record_images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				pageSelected(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void pageSelected(int index) {
		// Each dot index is compared with the selected page; only the match gets the current-point
		// drawable.
		for (int i = 0; i < flagImaegs.length; i++) {
			if (i == index) {
				flagImaegs[i].setImageResource(R.drawable.feature_point_cur);
			} else {
				flagImaegs[i].setImageResource(R.drawable.feature_point);
			}
		}
	}

	/**
	 * 设置页面
	 * 
	 * @param pageResource
	 */
	private void initPages(String[] pageResource) {
		viewPages = new ArrayList<ImageView>(pageResource.length);
		flagImaegs = new ImageView[pageResource.length]; 
		for (int i = 0; i < pageResource.length; i++) {
			ImageView photoView = new ImageView(this);
			// An empty name gets neither a page nor a dot.
			if (!pageResource[i].equals("")) {
				Picasso.with(context).load((headUrl + pageResource[i])).into(photoView);
				viewPages.add(photoView);
				
				ImageView flag = new ImageView(this);
				if (i == position) {
					flag.setImageResource(R.drawable.feature_point_cur);
				} else {
					flag.setImageResource(R.drawable.feature_point);
				}
				flagImaegs[i] = flag;
				// Dots are added in image order, so the dot at index i matches page i when no
				// names are empty.
				flag_linear_revord_images.addView(flag, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
