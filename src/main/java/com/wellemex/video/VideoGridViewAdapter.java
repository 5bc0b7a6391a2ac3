/*
 * Feeds a list of VideoBean items to a grid and draws each item's bitmap in a reused cell. With
 * the column-count constructor each image is a square one column wide, worked out from the screen
 * width; with the other constructor the image keeps its layout size. The list is held, not copied,
 * so the caller's changes appear when the grid redraws.
 */
package com.wellemex.video;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrorex.sweetbaby.R;

import java.util.ArrayList;

public class VideoGridViewAdapter extends BaseAdapter {

	private Context context;
	/** 完成的视频宽度（其实这里就是GridView的列宽） */
    private int imgRealWidth=0;
    /** 网格列数 */
    private int gridColumns;
	private ArrayList<VideoBean> videoBeans;
	/** 选择的视频数量 */
	public int selectedVideoCount=0;
	/** File地址，点击（预览）时使用*/
	public static final String CLICK_BEAN_VIDEO_PATH = "click_bean_video_path";
	/**
	 * Leaves imgRealWidth at 0, so getView never changes the image size.
	 */
	public VideoGridViewAdapter(Context context, ArrayList<VideoBean> videoBeans) {
		this.context = context;
		this.videoBeans = videoBeans; 
	}
	
	/**
	 * The context must be an Activity and gridColumns must be above zero. For example, a
	 * 1080-pixel-wide screen with 3 columns gives 360-pixel cells.
	 */
	public VideoGridViewAdapter(Context context, ArrayList<VideoBean> videoBeans,int gridColumns) {
		this.context = context;
		this.videoBeans = videoBeans; 
		this.gridColumns = gridColumns;
		
		//初始化实际的视频边长
		DisplayMetrics metrics = new DisplayMetrics();  
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);  
        int screenWidth = metrics.widthPixels;  
        this.imgRealWidth = screenWidth/gridColumns;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return videoBeans == null ? 0 : videoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return videoBeans == null ? null : videoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A new cell is inflated only when no recycled view is offered. Its child views are cached
		// in the tag so a reused cell skips the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_grid_view, parent,false);
			viewHolder = new ViewHolder();

			viewHolder.img_video = (ImageView) convertView.findViewById(R.id.item_img_video);
			viewHolder.img_selected = (ImageView) convertView.findViewById(R.id.item_img_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Size and image are set only for items that have a bitmap; a cell without one is cleared.
		if (videoBeans.get(position).getVideoBitmap() != null) 
        {  
            /* 设置布局图片的显示大小，参数1为宽度，参数2为高度 */  
            if(imgRealWidth!=0){  
                // Width and height both use the column width, so the image is square.
                FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(imgRealWidth,imgRealWidth);  
                viewHolder.img_video.setLayoutParams(para);  
                viewHolder.img_video.setScaleType(ImageView.ScaleType.FIT_XY); //设置缩放方式（充满）  
                viewHolder.img_video.setPadding(5, 5, 5, 5); //设置间距  
             }  
            viewHolder.img_video.setImageBitmap(videoBeans.get(position).getVideoBitmap());  
        } else {
            // Without this, a reused cell would keep showing the previous item's bitmap.
            viewHolder.img_video.setImageDrawable(null);
        }

		return convertView;
	}

	/**
	 * Holds the looked-up child views of one cell.
	 */
	static class ViewHolder {
		private ImageView img_video,img_selected;
	}
}
