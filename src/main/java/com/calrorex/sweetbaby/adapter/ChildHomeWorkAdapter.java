/*
 * Binds homework entries to list rows. setList swaps in the data and triggers a redraw, and
 * getView inflates or reuses a row whose child views are cached in a HomeWorkHolder stored as the
 * view tag. Each row shows a teacher avatar and an optional homework picture, both loaded with
 * Picasso from a URL prefix kept in SharedPreferences. The rest of the row is teacher name, date,
 * title, contents and time text.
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
import com.calrorex.sweetbaby.response.BabyHomeWorkResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChildHomeWorkAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<BabyHomeWorkResponse.BabyHomeWorkData> homeWrokData;

	public ChildHomeWorkAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the backing list by reference; passing null makes getCount report 0, so the list
	 * shows no rows.
	 */
	public void setList(ArrayList<BabyHomeWorkResponse.BabyHomeWorkData> homeWrokData) {
		this.homeWrokData = homeWrokData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return homeWrokData != null ? homeWrokData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Expects a non-null list from setList; the positions asked for come from getCount.
		return homeWrokData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeWorkHolder holder = null;
		// A null convertView means no row is free for reuse, so the layout is inflated and its
		// views looked up once; reused rows get the holder back from the tag, which avoids
		// repeated findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.child_homework_item, null);
			holder = new HomeWorkHolder();
			holder.teacherheadImage = (ImageView) convertView.findViewById(R.id.teacher_headImageView);
			holder.homeworkImg = (ImageView) convertView.findViewById(R.id.homework_img);
			holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
			holder.homeworkTitle = (TextView) convertView.findViewById(R.id.homework_name_tile);
			holder.homeworkDes = (TextView) convertView.findViewById(R.id.homework_des);
			holder.textView_worktime = (TextView) convertView.findViewById(R.id.textVie_wtime);
			convertView.setTag(holder);
		} else {
			holder = (HomeWorkHolder) convertView.getTag();
		}

		BabyHomeWorkResponse.BabyHomeWorkData homeworkInfo = homeWrokData.get(position);
		if (homeworkInfo != null) {
			// Icon fields hold paths relative to the prefix saved under key headurl; e.g. prefix P
			// and icon t.png load P + t.png, resized to 100x100.
			if (!homeworkInfo.getTicon().equals("")) {
				String headUrl = SharedPreferencesUtils.get("headurl", context);
				Picasso.with(context)
						.load(headUrl + homeworkInfo.getTicon())
						.resize(100, 100)
						.into(holder.teacherheadImage);
			} else {
				// Cancelling matters because a reused row may still have a pending avatar load for
				// an earlier entry, which would later replace the default image.
				Picasso.with(context).cancelRequest(holder.teacherheadImage);
				holder.teacherheadImage.setImageResource(R.drawable.default_femel);
			}
			if (!homeworkInfo.getIcon().equals("")) {
				String headUrl = SharedPreferencesUtils.get("headurl", context);
				holder.homeworkImg.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(headUrl + homeworkInfo.getIcon())
						.resize(540, 248)
						.into(holder.homeworkImg);
			} else {
				holder.homeworkImg.setImageResource(R.drawable.project_background);
				// With no picture the image view is hidden, so the row collapses to its text
				// fields.
				holder.homeworkImg.setVisibility(View.GONE);
			}
			holder.teacherName.setText(homeworkInfo.getTname());
			holder.dateText.setText(homeworkInfo.getAddtime());
			holder.homeworkTitle.setText(homeworkInfo.getTitle());
			holder.homeworkDes.setText(homeworkInfo.getContents());
			holder.textView_worktime.setText(homeworkInfo.getTime());
		}
		return convertView;
	}

	private class HomeWorkHolder {
		private ImageView teacherheadImage, homeworkImg;
		private TextView teacherName, dateText, homeworkTitle, homeworkDes, textView_worktime;
	}

}
