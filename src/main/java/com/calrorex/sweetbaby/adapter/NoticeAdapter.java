/*
 * Binds a list of notice records to a list view using two row layouts: a text-only layout, or one
 * with an image for records whose icon is non-empty. setList swaps in a new list and asks the view
 * to redraw. getItemViewType chooses the layout for a position and also stores that row's record
 * in the noticeInfo field. getView calls getItemViewType first and then reads noticeInfo to fill
 * the row, so the two calls must stay in that order.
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
import com.calrorex.sweetbaby.response.NoticeInfoResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	
	/**
	 * Android requires view types in the range 0 to getViewTypeCount() minus 1, so these two
	 * values must stay 0 and 1 while VIEW_TYPE is 2.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int VIEW_TYPE = 2;
	private int currentType;
	
	private List<NoticeInfoResponse.NoticeData> noticeList;
	private NoticeInfoResponse.NoticeData noticeInfo;
	

	public NoticeAdapter(Context context) {
		this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(List<NoticeInfoResponse.NoticeData> noticeList) {

        this.noticeList = noticeList;
        this.notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return (noticeList != null) ? noticeList.size() : 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// Storing the record here is a side effect that getView relies on to fill the row it is
		// drawing.
		noticeInfo = noticeList.get(position);

		// An icon such as "a.png" gives TYPE_2, the image layout; a null or empty icon gives
		// TYPE_1.
		return ((noticeInfo.getIcon() != null) && (!noticeInfo.getIcon().equals("")) ? TYPE_2: TYPE_1);

	}
	
	@Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }
	
	@Override
	public Object getItem(int index) {
		return noticeList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NoticeType1Holder viewNoticeType1Holder = null;
		NoticeType2Holder viewNoticeType2Holder = null;
		currentType = getItemViewType(position);

        // Because the list reports two view types, a recycled convertView is only handed back for
        // a row of the same type. That is why the tag casts in the else branch match the holder
        // class created here.
        if (convertView == null) {
        	
			switch (currentType) {

			case TYPE_1:
				
				viewNoticeType1Holder = new NoticeType1Holder();
				convertView = View.inflate(context, R.layout.notice_item_type1, null);
				viewNoticeType1Holder.noticeTitle1 = (TextView) convertView.findViewById(R.id.notice_title_name_type1);
				viewNoticeType1Holder.noticeReadState1 = (TextView) convertView.findViewById(R.id.read_state_type1);
				viewNoticeType1Holder.noticeContent1 = (TextView) convertView.findViewById(R.id.notice_content_type1);
				viewNoticeType1Holder.noticeSponsor1 = (TextView) convertView.findViewById(R.id.notice_sponsor_type1);
				viewNoticeType1Holder.noticeDate1 = (TextView) convertView.findViewById(R.id.notice_date_type1);

				convertView.setTag(viewNoticeType1Holder);
				
				break;
				
			case TYPE_2:
				
				viewNoticeType2Holder = new NoticeType2Holder();
				convertView = View.inflate(context, R.layout.notice_item_type2, null);
				viewNoticeType2Holder.noticeTitle2 = (TextView) convertView.findViewById(R.id.notice_title_name_type2);
				viewNoticeType2Holder.noticeReadState2 = (TextView) convertView.findViewById(R.id.read_state_type2);
				viewNoticeType2Holder.noticeContent2 = (TextView) convertView.findViewById(R.id.notice_content_type2);
				viewNoticeType2Holder.noticeSponsor2 = (TextView) convertView.findViewById(R.id.notice_sponsor_type2);
				viewNoticeType2Holder.noticeDate2 = (TextView) convertView.findViewById(R.id.notice_date_type2);
				viewNoticeType2Holder.noticeImg2 = (ImageView) convertView.findViewById(R.id.notice_img_type2);

				convertView.setTag(viewNoticeType2Holder);
	
				break;
	
			default:
	
				break;
			}

		} else {
			
			switch (currentType) {

			case TYPE_1:
				
				viewNoticeType1Holder = (NoticeType1Holder) convertView.getTag();
				
				break;
				
			case TYPE_2:
				
				viewNoticeType2Holder = (NoticeType2Holder) convertView.getTag();
				
				break;
	
			default:
	
				break;
			}

		}
		
		
		
		switch (currentType) {

		case TYPE_1:
				
			viewNoticeType1Holder.noticeTitle1.setText(noticeInfo.getTitle());
			viewNoticeType1Holder.noticeContent1.setText(noticeInfo.getSummary());
			viewNoticeType1Holder.noticeSponsor1.setText(noticeInfo.getName());
			viewNoticeType1Holder.noticeDate1.setText(noticeInfo.getAddtime());
			
			// An empty read status shows the unread marker, and any other value hides it. Both
			// branches set visibility because a recycled row keeps whatever state it had last.
			if(noticeInfo.getReadStatus().equals("")){
				viewNoticeType1Holder.noticeReadState1.setVisibility(View.VISIBLE);
			}else{
				viewNoticeType1Holder.noticeReadState1.setVisibility(View.GONE);
			}
				
			break;
				
		case TYPE_2:

			viewNoticeType2Holder.noticeTitle2.setText(noticeInfo.getTitle());
			viewNoticeType2Holder.noticeContent2.setText(noticeInfo.getSummary());
			viewNoticeType2Holder.noticeSponsor2.setText(noticeInfo.getName());
			viewNoticeType2Holder.noticeDate2.setText(noticeInfo.getAddtime());
			
			// The image address is the "headurl" string stored in shared preferences with the icon
			// path appended directly. Picasso scales the loaded image to 100 by 100 pixels before
			// showing it.
			if((noticeInfo.getIcon() != null) && (!noticeInfo.getIcon().equals(""))){
				
				String headUrl = SharedPreferencesUtils.get("headurl", context);
				
				Picasso.with(context).load(headUrl+noticeInfo.getIcon()).resize(100, 100).into(viewNoticeType2Holder.noticeImg2);

			}
			
			if(noticeInfo.getReadStatus().equals("")){
				viewNoticeType2Holder.noticeReadState2.setVisibility(View.VISIBLE);
			}else{
				viewNoticeType2Holder.noticeReadState2.setVisibility(View.GONE);
			}
	
			break;
	
		default:
	
			break;
		}
		
        
		return convertView;
	}
	
	/**
	 * Holds the row's views so findViewById runs only once, when the row is inflated.
	 */
	private class NoticeType1Holder {

		private TextView noticeTitle1;//标题
		private TextView noticeReadState1;//阅读状态
		private TextView noticeContent1;//内容
		private TextView noticeSponsor1;//发信人
		private TextView noticeDate1;//日期

	}
	
	private class NoticeType2Holder {
		
		private TextView noticeTitle2;//标题
		private TextView noticeReadState2;//阅读状态
		private TextView noticeContent2;//内容
		private TextView noticeSponsor2;//发信人
		
		private TextView noticeDate2;//日期
		private ImageView noticeImg2;//图片

	}
	
	private class NoticeType3Holder {
		
		private TextView noticeTitle;//标题
		private TextView noticeReadState;//阅读状态
		private TextView noticeSponsor;//发信人
		private TextView noticeDate;//日期
		
		private ImageView noticeImg1;//图片1
		private ImageView noticeImg2;//图片2
		private ImageView noticeImg3;//图片3

	}

}
