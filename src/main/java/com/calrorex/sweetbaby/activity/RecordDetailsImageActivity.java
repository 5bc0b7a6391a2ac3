/*
 * Shows a record's images in a ViewPager, starting at the image the caller chose, with a row of
 * dots marking the current page. onCreate copies the "imgList" extra into an array. initWidget
 * then reads the "headurl" prefix before initPages builds the pages and dots, because the adapter
 * and the starting page both depend on that result. Empty links get no page and no dot, so the dot
 * array can end with null slots that pageSelected skips.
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
import com.calrorex.sweetbaby.response.ChildRecordResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录详情图片浏览
 * 
 */
public class RecordDetailsImageActivity extends BaseActivity
{
	private Context context;
	// 图片展示ViewPager
	private ViewPager view_pager_record_images;
	// 标志点
	private ImageView[] flagImaegs;
	// 导航点布局
	private LinearLayout flag_linear_revord_images;
	// 轮播界面列表
	private List<ImageView> viewPages;
	private int listViewItemPosition;
	private ArrayList<String> imgList;
	private ChildRecordResponse.ChildRecordData childRecord;
	private String headUrl;
	/**
	 * Arrives as an index into imgList; initPages turns it into an index among the non-empty
	 * images before setCurrentItem uses it.
	 */
	private int position;
	private String[] img;
	private GuidePhotoViewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_image_record);
		context = this;
		imgList = (ArrayList<String>) getIntent().getSerializableExtra("imgList");
		//获取listview的位置
		listViewItemPosition = getIntent().getIntExtra("listViewItemPosition", 0);
		//获取viewPager的位置
		position = getIntent().getIntExtra("position", 0);
		img =new String[imgList.size()];
		for(int i=0;i<imgList.size();i++){
			img[i]=imgList.get(i);
		}
		initWidget();
	}

	@Override
	public void initWidget()
	{
		view_pager_record_images = (ViewPager) findViewById(R.id.view_pager_record_images);
		flag_linear_revord_images = (LinearLayout) findViewById(R.id.flag_linear_revord_images);
		//获取图片链接
		headUrl = SharedPreferencesUtils.get("headurl",context);
		// 初始化图片资源
		initPages(img);
		// 实例化轮播图片适配器
		adapter = new GuidePhotoViewAdapter(this,viewPages);
		view_pager_record_images.setAdapter(adapter);
		view_pager_record_images.setCurrentItem(position);

		// 实现轮播图片的监听器
		view_pager_record_images.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				pageSelected(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}

	@Override
	public void widgetClick(View v)
	{

	}

	/**
	 * 当前页面被选中的方法
	 * 
	 * @param position
	 */
	private void pageSelected(int position)
	{
		// Dot indices match page numbers because initPages stored each dot at its page's index.
		for (int i = 0; i < flagImaegs.length; i++)
		{
			// 空链接的图片没有标志点
			if (flagImaegs[i] == null)
			{
				continue;
			}
			if (i == position)
			{
				flagImaegs[i].setImageResource(R.drawable.feature_point_cur);
			}
			else
			{
				flagImaegs[i].setImageResource(R.drawable.feature_point);
			}
		}
	}
	/**
	 * 初始化页面资源
	 */
	private void initPages(String[] pageResource)
	{
		viewPages = new ArrayList<ImageView>(pageResource.length);
		flagImaegs = new ImageView[pageResource.length];
		for (int i = 0; i < pageResource.length; i++)
		{
			ImageView imageView = new ImageView(this);
			// Pages and dots are numbered by how many non-empty links precede them. For links
			// ["a", "", "b"] with position 2, "b" becomes page 1, position is rewritten to 1, and
			// the dot array ends as [dot, dot, null].
			if(!pageResource[i].equals("")){
				Picasso.with(context).load(headUrl+pageResource[i]).into(imageView);
				viewPages.add(imageView);
				// 添加标志
				ImageView flagImage = new ImageView(this);
				if (i == position)
				{
					flagImage.setImageResource(R.drawable.feature_point_cur);
					// The rewritten index is never above i, so later iterations cannot match it
					// again.
					position = viewPages.size() - 1;
				}
				else
				{
					flagImage.setImageResource(R.drawable.feature_point);
				}
				flagImaegs[viewPages.size() - 1] = flagImage;
				flag_linear_revord_images.addView(flagImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
		}
	}

}
