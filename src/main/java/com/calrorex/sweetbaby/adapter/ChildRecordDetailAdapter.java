/*
 * Feeds a grid with photos given as relative path strings. The list comes from setList or the
 * two-argument constructor, and getView loads each path with Universal Image Loader after
 * prefixing it with the URL stored under key headurl. Cells reuse one inflated item_browser_photo
 * layout, with the ImageView kept in a holder set as the view tag.
 */
package com.calrorex.sweetbaby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.response.RecordDetailsResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ChildRecordDetailAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the cell currently
	 * being bound.
	 */
	private RecordDetailGridViewHolder holder;
	private Context context;
	private LayoutInflater mInflater;	//布局导入器
	private ArrayList<RecordDetailsResponse.RecordData> recordData;
	private ArrayList<String> imgList;
	
	/**
	 * Shared display settings: the same placeholder is shown while loading, for an empty URI and
	 * on failure. Images are stretched to the view size, decoded as RGB_565 (two bytes per pixel)
	 * and cached both in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.project_background)
            .showImageForEmptyUri(R.drawable.project_background).showImageOnFail(R.drawable.project_background)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();
	
	public ChildRecordDetailAdapter(Context context) {
		super();
		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ChildRecordDetailAdapter(Context context, ArrayList<String> imgList) {
		super();
		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imgList = imgList;
	}

	public void setList(ArrayList<String> imgList) {
		this.imgList = imgList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return imgList != null ? imgList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new RecordDetailGridViewHolder();
			convertView = mInflater.inflate(R.layout.item_browser_photo, null);
			holder.imageView_browser_photo = (ImageView) convertView.findViewById(R.id.imageView_browser_photo);
			convertView.setTag(holder);
		}else{
			holder = (RecordDetailGridViewHolder) convertView.getTag();
		}
		if (imgList != null) {
			String headUrl = SharedPreferencesUtils.get("headurl", context);
			// Needs the ImageLoader singleton to have been configured beforehand; e.g. prefix P
			// and entry a.jpg load P + a.jpg.
			ImageLoader.getInstance().displayImage(headUrl + imgList.get(position), holder.imageView_browser_photo, options);
		}
		return convertView;
	}
	
	private class RecordDetailGridViewHolder {
		private ImageView imageView_browser_photo;
	}

}
