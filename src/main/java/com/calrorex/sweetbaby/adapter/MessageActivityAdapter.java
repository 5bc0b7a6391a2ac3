/*
 * Lists activities in message_activity_item rows, each showing the title, participant count, end
 * date and an icon. setList replaces the data and refreshes the view, getCount is zero until then,
 * and getView reuses recycled rows through a GridHolder tag. Icons are fetched with Picasso from
 * the "headurl" prefix stored in SharedPreferencesUtils followed by the activity's icon path; rows
 * without an icon show the project background.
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
import com.calrorex.sweetbaby.response.ActivityInfoResponse.ActivityData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MessageActivityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Obtained once in the constructor and reused for every new row.
     */
    private LayoutInflater mInflater;
    private ArrayList<ActivityData> activityDataList;
    public MessageActivityAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(ArrayList<ActivityData> activityDataList) {
        this.activityDataList = activityDataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activityDataList != null ? activityDataList.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return activityDataList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_activity_item,
                    null);
            holder = new GridHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.activity_img);
            holder.title = (TextView) convertView.findViewById(R.id.acitcity_theme);
            holder.participateCount=(TextView) convertView.findViewById(R.id.entry_pepole_text);
            holder.endTime=(TextView) convertView.findViewById(R.id.over_date_text);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        // The record is used here without a null check, so every entry in the list is expected to
        // be non-null.
        final ActivityData activityinfo = activityDataList.get(index);
        holder.title.setText(activityinfo.getTitle());
        holder.participateCount.setText(activityinfo.getParticipateCount());
        String date = activityinfo.getEndTime();
        // A null or empty icon falls back to the placeholder. Setting it here also replaces an
        // icon left on a recycled row, and a load still pending for that row is cancelled.
        if (activityinfo.getIcon()!=null&&!activityinfo.getIcon().equals("")){
            String headUrl = SharedPreferencesUtils.get("headurl", context);
            Picasso.with(context).load(headUrl+activityinfo.getIcon()).into(holder.img);
        }else {
            Picasso.with(context).cancelRequest(holder.img);
            holder.img.setImageResource(R.drawable.project_background);
        }
        // Keeps the first 11 characters of the end time. For a value in yyyy-MM-dd HH:mm:ss form
        // that is the date plus the space after it. The value needs at least 11 characters, or
        // substring throws.
        holder.endTime.setText(date.substring(0,11));
        return convertView;
    }

    /**
     * Caches the four child views of a row, which are looked up once when the row is inflated.
     */
    private class GridHolder {
        private TextView title;
        private TextView participateCount;
        private TextView endTime;
        private ImageView img;

    }

}
