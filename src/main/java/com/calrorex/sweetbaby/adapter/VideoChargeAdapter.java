/*
 * Lists video charge options, showing each option's months and price, and highlights the selected
 * position. setSelectedPosition only stores the index and does not redraw the list. When getView
 * binds the selected row, it also writes that option's months and price to shared preferences
 * under "ch_months" and "ch_price". Those values are therefore saved only once the selected row is
 * actually drawn.
 */
package com.calrorex.sweetbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.response.VideoChargeResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;

import java.util.ArrayList;

public class VideoChargeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	
	// 选中的listitem
	private int selectedPosition = -1;
	
	private ArrayList<VideoChargeResponse.VideoChargeData> videoChargeList;
	private VideoChargeResponse.VideoChargeData videChargeData;

	public VideoChargeAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(ArrayList<VideoChargeResponse.VideoChargeData> videoChargeList) {

		this.videoChargeList = videoChargeList;
        this.notifyDataSetChanged();
    }
	
	

	@Override
	public int getCount() {
		return (videoChargeList != null) ? videoChargeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return videoChargeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 选中的项目
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	/**
	 * 获得选中状态的项目
	 */
	public int getSelectPosition() {
		return selectedPosition;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		videoChargeHolder vChargeHolder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_video_charge, null);
			vChargeHolder = new videoChargeHolder();
			vChargeHolder.textView_video_month = (TextView) convertView.findViewById(R.id.textView_video_month);
			vChargeHolder.textView_video_money = (TextView) convertView.findViewById(R.id.textView_video_money);
			vChargeHolder.linear_video_charge_item = (LinearLayout) convertView.findViewById(R.id.linear_video_charge_item);

			convertView.setTag(vChargeHolder);

		} else {

			vChargeHolder = (videoChargeHolder) convertView.getTag();
		}
		
		if(videoChargeList != null){
			
			videChargeData = videoChargeList.get(position);

			// For example, 3 months and a price of 30 show as "3个月" and "售价：30元".
			vChargeHolder.textView_video_month.setText(videChargeData.getMonths()+"个月");
			vChargeHolder.textView_video_money.setText("售价："+videChargeData.getPrice()+"元");

			// Besides changing the background and turning the text white, this branch saves the
			// chosen option as a side effect of drawing the row.
			if (selectedPosition == position) {
				
				SharedPreferencesUtils.put("ch_months", videChargeData.getMonths(), context);
				SharedPreferencesUtils.put("ch_price", videChargeData.getPrice(), context);
				
				vChargeHolder.linear_video_charge_item.setBackgroundResource(R.drawable.gridview_grllery_bacground_selecter);
				vChargeHolder.textView_video_month.setTextColor(context.getResources().getColor(R.color.white));
				vChargeHolder.textView_video_money.setTextColor(context.getResources().getColor(R.color.white));
			}

		}

		return convertView;
	}
	
	private class videoChargeHolder {
		
		private TextView textView_video_month;
		private TextView textView_video_money;
		private LinearLayout linear_video_charge_item;

	}

}
