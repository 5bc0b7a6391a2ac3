/*
 * Shows news items in two row layouts: items with a non-empty icon use news_item_type2, which has
 * an image, and the rest use the text-only news_item_type1. getItemViewType picks the type and
 * also stores the item in the shared newsInfo field; getView calls it first and then binds from
 * that field, so the two must run in that order. getViewTypeCount tells the list there are two
 * layouts, so the list only passes back a recycled row of the same type, which keeps the holder
 * casts in getView valid. Icons load through Picasso from the "headurl" prefix kept in
 * SharedPreferencesUtils plus the item's icon path.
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
import com.calrorex.sweetbaby.response.NewsListResponse;
import com.calrorex.sweetbaby.response.NewsListResponse.NewsData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<NewsData> newsList;
    /**
     * Holds the item last looked up by getItemViewType. getView reads it right after its own call
     * to that method, because the list may call getItemViewType for other positions between binds.
     */
    private NewsData newsInfo;

    // 创建2个类型
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    /**
     * This is the number of layouts, not a type id. Type ids must lie from 0 to VIEW_TYPE minus
     * one, which 0 and 1 satisfy.
     */
    private final int VIEW_TYPE = 2;
    /**
     * Type of the position being bound, set at the start of each getView call.
     */
    private int currentType;

    public NewsAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(List<NewsListResponse.NewsData> newsList) {
        this.newsList = newsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newsList != null ? newsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a null or "" icon gives 0 (text only), and any other icon gives 1.
        newsInfo = newsList.get(position);
        // 根据是否有图标来判断是类型1还是类型2
        return newsInfo.getIcon()!=null&&!newsInfo.getIcon().equals("") ? TYPE_2 : TYPE_1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns; with two types, the list keeps a
        // separate recycle pool for each.
        return VIEW_TYPE;
    }

    @Override
    public Object getItem(int index) {
        return newsList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeType1Holder viewNoticeType1Holder = null;
        NoticeType2Holder viewNoticeType2Holder = null;
        // Besides giving the type, this call sets newsInfo to the item at this position, which the
        // binding switch below reads.
        currentType = getItemViewType(position);
        // A new row is inflated for the chosen type, and its child views are cached in the
        // matching holder, which is set as the row's tag.
        if (convertView == null) {
            // 根据类型来选择不同的布局
            switch (currentType) {
                case TYPE_1:
                    viewNoticeType1Holder = new NoticeType1Holder();
                    convertView = View.inflate(context, R.layout.news_item_type1,
                            null);
                    viewNoticeType1Holder.noticeTitle1 = (TextView) convertView
                            .findViewById(R.id.notice_title_name_type1);
                    viewNoticeType1Holder.noticeReadState1 = (TextView)
                            convertView.findViewById(R.id.read_state_type1);
                    viewNoticeType1Holder.noticeContent1 = (TextView)
                            convertView.findViewById(R.id.notice_content_type1);
                    viewNoticeType1Holder.noticeSponsor1 = (TextView)
                            convertView.findViewById(R.id.notice_sponsor_type1);
                    viewNoticeType1Holder.noticeDate1 = (TextView)
                            convertView.findViewById(R.id.notice_date_type1);
                    convertView.setTag(viewNoticeType1Holder);
                    break;
                case TYPE_2:
                    viewNoticeType2Holder = new NoticeType2Holder();
                    convertView = View.inflate(context, R.layout.news_item_type2,
                            null);
                    viewNoticeType2Holder.noticeTitle2 = (TextView)
                            convertView.findViewById(R.id.notice_title_name_type2);
                    viewNoticeType2Holder.noticeReadState2 = (TextView)
                            convertView.findViewById(R.id.read_state_type2);
                    viewNoticeType2Holder.noticeContent2 = (TextView)
                            convertView.findViewById(R.id.notice_content_type2);
                    viewNoticeType2Holder.noticeSponsor2 = (TextView)
                            convertView.findViewById(R.id.notice_sponsor_type2);
                    viewNoticeType2Holder.noticeDate2 = (TextView)
                            convertView.findViewById(R.id.notice_date_type2);
                    viewNoticeType2Holder.noticeImg2 = (ImageView)
                            convertView.findViewById(R.id.notice_img_type2);
                    convertView.setTag(viewNoticeType2Holder);
                    break;
            }
        }else{
            // The list only hands back a view of the same type, so the tag can be cast to that
            // type's holder.
            switch (currentType)
            {
                case TYPE_1:
                    viewNoticeType1Holder = (NoticeType1Holder) convertView.getTag();
                    break;
                case TYPE_2:
                    viewNoticeType2Holder = (NoticeType2Holder) convertView.getTag();
                    break;
            }
        }
        // The text fields are rewritten on every bind, and the read-state label is hidden in both
        // layouts.
        switch (currentType) {
            case TYPE_1:
                viewNoticeType1Holder.noticeTitle1.setText(newsInfo.getTitle());
                viewNoticeType1Holder.noticeContent1.setText(newsInfo.getSummary());
                viewNoticeType1Holder.noticeSponsor1.setText(newsInfo.getAddUser());
                viewNoticeType1Holder.noticeDate1.setText(newsInfo.getAddtime());
                viewNoticeType1Holder.noticeReadState1.setVisibility(View.GONE);
                break;
            case TYPE_2:
                viewNoticeType2Holder.noticeTitle2.setText(newsInfo.getTitle());
                viewNoticeType2Holder.noticeContent2.setText(newsInfo.getSummary());
                viewNoticeType2Holder.noticeSponsor2.setText(newsInfo.getAddUser());
                viewNoticeType2Holder.noticeDate2.setText(newsInfo.getAddtime());
                // The icon is fetched from the prefixed address and resized to 100 by 100 pixels
                // before it is shown.
                if(newsInfo.getIcon()!=null&&!newsInfo.getIcon().equals("")) {
                    String headUrl = SharedPreferencesUtils.get("headurl", context);
                    Picasso.with(context).load(headUrl + newsInfo.getIcon())
                            .resize(100,100)
                            .into(viewNoticeType2Holder.noticeImg2);
                }
                viewNoticeType2Holder.noticeReadState2.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    // type1 holder
    private class NoticeType1Holder {
        private TextView noticeTitle1;
        private TextView noticeReadState1;
        private TextView noticeContent1;
        private TextView noticeSponsor1;
        private TextView noticeDate1;

    }

    // type2 holder
    private class NoticeType2Holder {
        private TextView noticeTitle2;
        private TextView noticeReadState2;
        private TextView noticeContent2;
        private TextView noticeSponsor2;
        private TextView noticeDate2;
        private ImageView noticeImg2;
    }
}
