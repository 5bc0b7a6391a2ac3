/*
 * Pager adapter over a fixed list of ImageViews. instantiateItem adds the list's own view to the
 * container and returns that view as the page key, so isViewFromObject is a plain identity check
 * and destroyItem removes the same view. Pages are reused, never recreated.
 */
package com.calrorex.sweetbaby.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页：每页是列表里的一个ImageView
 */
public class GuidePageAdapter extends PagerAdapter {

	private Context context;
	private List<ImageView> viewPages;

	public GuidePageAdapter(Context context, List<ImageView> viewPages) {
		this.context = context;
		this.viewPages = viewPages;
	}

	@Override
	public int getCount() {
		// The page count follows the list passed in, so the list must not change without
		// notifyDataSetChanged.
		return viewPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewPages.get(position);
		// Android throws IllegalStateException when adding a view that already has a parent, so a
		// page must have been removed by destroyItem before it is shown again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
