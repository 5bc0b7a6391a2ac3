/*
 * Shows up to five images as swipeable pages with a row of dot indicators. onCreate reads names
 * from the re_imag1 to re_imag5 extras, and initWidget prefixes each with the "headurl" value from
 * SharedPreferencesUtils before passing them to initPages. initPages builds one Picasso-loaded
 * ImageView and one dot for each non-empty string, and the page-change listener calls pageSelected
 * to highlight the dot of the shown page.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.GuidePhotoViewAdapter;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecrordImageViewctivity extends BaseActivity {
	private ViewPager view_pager_record_images;
	private LinearLayout flag_linear_revord_images;
	private List<ImageView> viewPages;//viewpaged对象说集合
	private ImageView[] flagImaegs;//小白点对象的集合
	private Context context;
	private GuidePhotoViewAdapter adapter;//适配器
	/**
	 * Image names from the intent extras in page order; the highest-numbered non-empty one sets
	 * how many are used.
	 */
	private String Image_img1;
	private String Image_img2;
	private String Image_img3;
	private String Image_img4;
	private String Image_img5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_image_record);
		Image_img1 = getIntent().getStringExtra("re_imag1");
		Image_img2= getIntent().getStringExtra("re_imag2");
		Image_img3= getIntent().getStringExtra("re_imag3");
		Image_img4 = getIntent().getStringExtra("re_imag4");
		Image_img5= getIntent().getStringExtra("re_imag5");
		context = this;
		initWidget();
	}

	@Override
	public void initWidget() {
		view_pager_record_images = (ViewPager) findViewById(R.id.view_pager_record_images);
		flag_linear_revord_images = (LinearLayout) findViewById(R.id.flag_linear_revord_images);
		String headUrl = SharedPreferencesUtils.get("headurl", context);
		// Checks from the fifth name down and stops at the first non-empty one: with img5 "" and
		// img4 "d.jpg" it builds four URLs, headurl plus img1 to img4.
		if (!Image_img5.equals("")){
			initPages(new String[]{headUrl+Image_img1,headUrl+Image_img2,headUrl+Image_img3,headUrl+Image_img4,headUrl+Image_img5});
		}else if(Image_img5.equals("")&&!Image_img4.equals("")){
			initPages(new String[]{headUrl+Image_img1,headUrl+Image_img2,headUrl+Image_img3,headUrl+Image_img4});
		}else if(Image_img4.equals("")&&!Image_img3.equals("")){
			initPages(new String[]{headUrl+Image_img1,headUrl+Image_img2,headUrl+Image_img3});
		}else if(Image_img3.equals("")&&!Image_img2.equals("")){
			initPages(new String[]{headUrl+Image_img1,headUrl+Image_img2});
		}else if(Image_img2.equals("")&&!Image_img1.equals("")){
			initPages(new String[]{headUrl+Image_img1});
		}
		adapter = new GuidePhotoViewAdapter(this, viewPages);
		view_pager_record_images.setAdapter(adapter);

		view_pager_record_images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageSelected(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	@Override
	public void widgetClick(View v) {}

	/**
	 * 判断选中的当前小白点
	 * 
	 * @param position
	 */
	private void pageSelected(int position) {
		// Gives flagImaegs[position] feature_point_cur and every other dot feature_point.
		for (int i = 0; i < flagImaegs.length; i++) {
			if (i == position) {
				flagImaegs[i].setImageResource(R.drawable.feature_point_cur);
			} else {
				flagImaegs[i].setImageResource(R.drawable.feature_point);
			}
		}
	}

	/**
	 * 初始化对象
	 */
	private void initPages(String[] pageResource) {
		// Both collections are sized to the URL count; entry i of the dot array is filled only
		// when string i is non-empty.
		viewPages = new ArrayList<ImageView>(pageResource.length);//创建对象集合
		flagImaegs = new ImageView[pageResource.length];//创建对象集合
		for (int i = 0; i < pageResource.length; i++) {
			ImageView imageView = new ImageView(this);//创建一个ImageView对象
			if (!pageResource[i].equals("")){
			Picasso.with(context).load(pageResource[i]).into(imageView);
			viewPages.add(imageView);
			ImageView flagImageView = new ImageView(this);
			// Dot 0 starts highlighted to match the pager's first page.
			if (i == 0) {
				flagImageView.setImageResource(R.drawable.feature_point_cur);
			} else {
				flagImageView.setImageResource(R.drawable.feature_point);
			}
			flagImaegs[i] = flagImageView;
			flag_linear_revord_images.addView(flagImageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
		}
	}
}
