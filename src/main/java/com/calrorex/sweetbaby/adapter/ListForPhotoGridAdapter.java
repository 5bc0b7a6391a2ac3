/*
 * Supplies the photos of one album to a grid, one item_browser_photo image cell per photo. A list
 * arrives through the constructor or through setList, which refreshes the grid; getCount is zero
 * while no list is set. Each bind builds the image address by prefixing the photo's path with the
 * "headurl" value read from SharedPreferencesUtils. It then hands that address to Universal Image
 * Loader with the shared options, so loading, empty and failed images all show the project
 * background.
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
import com.calrorex.sweetbaby.response.PhotoListForAlbumResponse.PhotoForAlbumData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ListForPhotoGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PhotoForAlbumData> photoForAlbumData;
    /**
     * Exact stretched scaling fills each cell, and RGB_565 lowers the memory used per decoded
     * bitmap. The memory and disc caches let cells that scroll back into view redisplay without a
     * new download.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.project_background)
            .showImageForEmptyUri(R.drawable.project_background)
            .showImageOnFail(R.drawable.project_background)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    public ListForPhotoGridAdapter(Context context) {
        this.context = context;
    }

    public ListForPhotoGridAdapter(Context context,
                             ArrayList<PhotoForAlbumData> photoForAlbumData) {
        this.context = context;
        this.photoForAlbumData = photoForAlbumData;
    }

    public void setList(ArrayList<PhotoForAlbumData> photoForAlbumData) {
        this.photoForAlbumData = photoForAlbumData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photoForAlbumData != null ? photoForAlbumData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photoForAlbumData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 加载布局为一个视图
        ListForPhotoHolder holder = null;
        // Only a fresh cell inflates the layout; a recycled cell reuses the holder in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_browser_photo, null);
            holder = new ListForPhotoHolder();
            holder.imageView_browser_photo = (ImageView) convertView
                    .findViewById(R.id.imageView_browser_photo);
            convertView.setTag(holder);
        } else {
            holder = (ListForPhotoHolder) convertView.getTag();
        }
        // 取得一个PhotoForAlbumData类的实例
        PhotoForAlbumData photoAlbumInfo = photoForAlbumData.get(position);
		// 如果取到的实例不为空
        if (photoAlbumInfo != null) {
            // The prefix is read from preferences on every bind, so a changed "headurl" value
            // applies to the next cells drawn. The photo's img value is appended as it is, so it
            // is expected to be a path relative to that prefix.
            String headUrl = SharedPreferencesUtils.get("headurl", context);
            ImageLoader.getInstance().displayImage(headUrl+photoAlbumInfo.getImg(),
                    holder.imageView_browser_photo, options);
        }
        return convertView;
    }

    /**
     * Holds the single ImageView of a cell so that recycled cells need no lookup.
     */
    private class ListForPhotoHolder {
        private ImageView imageView_browser_photo;
    }
}
