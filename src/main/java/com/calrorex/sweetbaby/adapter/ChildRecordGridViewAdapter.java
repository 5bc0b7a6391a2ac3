/*
 * Supplies the thumbnail grid inside one row of the record list. Each cell loads an image path,
 * prefixed with the URL under key headurl, through Universal Image Loader, and a tap opens
 * RecordDetailsImageActivity. The adapter is built with the index of its outer list row. That
 * index, the whole image list and the tapped cell index travel as Intent extras, so the viewer can
 * start at the chosen picture.
 */
package com.calrorex.sweetbaby.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.activity.RecordDetailsImageActivity;
import com.calrorex.sweetbaby.response.ChildRecordResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 说说宝宝GridView适配器
 */
public class ChildRecordGridViewAdapter extends BaseAdapter {
	private ChildRecordGridViewHolder holder;
	private Context context;
	/**
	 * Index of the enclosing list row; it is fixed at construction and only forwarded in the click
	 * Intent.
	 */
	private int listViewItemPosition;
	private LayoutInflater layoutInflater;
	private ArrayList<String> imgList;
	private ChildRecordResponse.ChildRecordData childRecordInfo;
	
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.project_background)
            .showImageForEmptyUri(R.drawable.project_background).showImageOnFail(R.drawable.project_background)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();
	
	public ChildRecordGridViewAdapter(Context context,int listViewItemPosition) {
		super();
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listViewItemPosition = listViewItemPosition;
	}

	public ChildRecordGridViewAdapter(Context context, ArrayList<String> imgList,int listViewItemPosition) {
		super();
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imgList = imgList;
		this.listViewItemPosition = listViewItemPosition;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ChildRecordGridViewHolder();
			// Inflating with the parent but attachToRoot false lets the cell take its layout
			// params from the grid without being added to it, since the grid adds the cell itself.
			convertView = layoutInflater.inflate(R.layout.item_browser_photo, parent, false);
			holder.imageView_browser_photo = (ImageView) convertView.findViewById(R.id.imageView_browser_photo);
			convertView.setTag(holder);
		}else{
			holder = (ChildRecordGridViewHolder) convertView.getTag();
		}
		
		if (imgList != null) {
			String headUrl = SharedPreferencesUtils.get("headurl", context);
			ImageLoader.getInstance().displayImage(headUrl + imgList.get(position), holder.imageView_browser_photo, options);
			// The listener is set on every bind, not only on inflation, so a recycled cell
			// captures the current position; e.g. tapping the third cell sends position 2.
			holder.imageView_browser_photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RecordDetailsImageActivity.class);
					// An ArrayList of strings goes in as a Serializable extra, so the activity
					// receives the full path list and not just the tapped path.
					intent.putExtra("imgList", imgList);
					intent.putExtra("listViewItemPosition", listViewItemPosition);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class ChildRecordGridViewHolder {
		private ImageView imageView_browser_photo;
	}

}
