/*
 * Adds no behaviour of its own: the constructor hands the context and ImageView list straight to
 * GuidePageAdapter.
 */
package com.calrorex.sweetbaby.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片浏览：每页是列表里的一个ImageView（图片已由调用者加载），与引导页相同
 */
public class GuidePhotoViewAdapter extends GuidePageAdapter {

	public GuidePhotoViewAdapter(Context context, List<ImageView> viewPages) {
		super(context, viewPages);
	}
}
