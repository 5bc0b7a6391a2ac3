/*
 * Lists class photo albums, one item_grade_photo_list row per album, showing the album's title and
 * creation time. The list can come through the second constructor or later through setList, which
 * also notifies the view; getCount stays zero while no list is set. getView inflates a row only
 * when no recycled view is offered, stores the looked-up views in a GradePhotoHolder tag, and
 * rebinds the two text fields from the album at that position.
 */
package com.calrorex.sweetbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.response.GradePhotoResponse.GradePhotoData;

import java.util.ArrayList;

public class GradePhotoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GradePhotoData> gradePhotoData;

    public GradePhotoAdapter(Context context) {
        this.context = context;
    }

    public GradePhotoAdapter(Context context,
                             ArrayList<GradePhotoData> gradePhotoData) {
        this.context = context;
        this.gradePhotoData = gradePhotoData;
    }

    public void setList(ArrayList<GradePhotoData> gradePhotoData) {
        this.gradePhotoData = gradePhotoData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gradePhotoData != null ? gradePhotoData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gradePhotoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 加载布局为一个视图
        GradePhotoHolder holder = null;

        if (convertView == null) {
            // Unlike the adapters that cache an inflater, this one fetches the LayoutInflater from
            // the context each time a new row is built.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grade_photo_list, null);
            holder = new GradePhotoHolder();
            holder.image_grade_photos_list = (ImageView) convertView
                    .findViewById(R.id.image_grade_photos_list);
            holder.text_photos_name = (TextView) convertView
                    .findViewById(R.id.text_photos_name);
            holder.text_time_albumcreate = (TextView) convertView
                    .findViewById(R.id.text_time_albumcreate);
            convertView.setTag(holder);
        } else {
            holder = (GradePhotoHolder) convertView.getTag();
        }
        // The title and add time are set on every bind, so a recycled row shows the text of the
        // album now at this position.
        GradePhotoData gradePhotoInfo = gradePhotoData.get(position);
        if (gradePhotoInfo != null) {
            holder.text_photos_name.setText(gradePhotoInfo.getTitle());
            holder.text_time_albumcreate.setText(gradePhotoInfo.getAddtime());
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs once per inflated row, not on every
     * scroll.
     */
    private class GradePhotoHolder {
        private ImageView image_grade_photos_list;
        private TextView text_photos_name;
        public TextView text_time_albumcreate;
    }

}
