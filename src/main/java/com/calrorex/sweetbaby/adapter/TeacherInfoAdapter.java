/*
 * Shows teachers in rows with a photo, a name and a description text. setList replaces the data
 * and triggers a redraw. getView reuses inflated rows through a tagged holder and loads each photo
 * with Picasso.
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
import com.calrorex.sweetbaby.response.TeacherListResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeacherInfoAdapter extends BaseAdapter {

	private ArrayList<TeacherListResponse.TeacherData> teacherData;
	
	private Context context;
	private LayoutInflater mInflater;
	
	

	public TeacherInfoAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(ArrayList<TeacherListResponse.TeacherData> teacherData) {

		this.teacherData = teacherData;
        this.notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return (teacherData != null) ? teacherData.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return teacherData.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		GridHolder holder;

		// Only a fresh row is inflated and searched for its views; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.activity_teacher_item, null);
			holder = new GridHolder();
			
			holder.teacherImg = (ImageView) convertView.findViewById(R.id.teacher_img);
			holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
			
			holder.teacherJiyu = (TextView) convertView.findViewById(R.id.teacher_jiyu);

			convertView.setTag(holder);

		} else {

			holder = (GridHolder) convertView.getTag();
		}

		TeacherListResponse.TeacherData teacherInfo = teacherData.get(index);

		// Cancelling the pending load before setting the placeholder stops an image requested for
		// the row's previous teacher from arriving later and replacing it.
		if((teacherInfo.getIcon() == null) || teacherInfo.getIcon().equals("")){
			
			Picasso.with(context).cancelRequest(holder.teacherImg);
			holder.teacherImg.setImageResource(R.drawable.project_background);
			
		}else{
			
			// The photo address is the stored "headurl" prefix followed directly by the icon path.
			String headUrl = SharedPreferencesUtils.get("headurl", context);
			
			Picasso.with(context).load(headUrl+teacherInfo.getIcon()).into(holder.teacherImg);
		}

		holder.teacherName.setText(teacherInfo.getName());
		holder.teacherJiyu.setText(teacherInfo.getDescriptions());

		return convertView;
	}
	
	private class GridHolder {

		private ImageView teacherImg;
		private TextView teacherName;
		private TextView teacherPost;
		private TextView teacherJiyu;

	}

}
