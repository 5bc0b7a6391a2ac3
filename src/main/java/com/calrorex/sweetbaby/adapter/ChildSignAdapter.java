/*
 * Binds a list of baby sign-in records to rows built from child_sign_item. setList swaps in the
 * list and triggers a redraw, and getCount reports zero until a list is set. getView inflates a
 * row once, caches its views in a SignHolder tag, and fills the row from the record at that
 * position. A filled row shows the month and day parsed from the sign time, the clock part of that
 * time, the record's icon loaded through Universal Image Loader, and a morning or afternoon
 * success message chosen from the hour.
 */
package com.calrorex.sweetbaby.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.response.BabySignResponse.BabySignData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChildSignAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<BabySignData> signDataList;
    /**
     * Shared by every row: the project background shows while loading, for an empty URI and on
     * failure. RGB_565 uses two bytes per pixel, and decoded images are kept in both the memory
     * cache and the disc cache.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.project_background)
            .showImageForEmptyUri(R.drawable.project_background)
            .showImageOnFail(R.drawable.project_background)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
            .cacheOnDisc(true).build();
    /**
     * Scratch values reused across getView calls; each call overwrites them when the sign time
     * parses.
     */
    private Date date;
    private int month, day;

    public ChildSignAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(ArrayList<BabySignData> signDataList) {
        this.signDataList = signDataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return signDataList != null ? signDataList.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return signDataList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is offered, so the layout is inflated and its
        // views are looked up once; recycled rows reuse the holder stored as their tag.
        SignHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.child_sign_item, null);
            holder = new SignHolder();
            holder.babyImage = (ImageView) convertView
                    .findViewById(R.id.sign_headImageView);
            holder.yiSignImage = (ImageView) convertView
                    .findViewById(R.id.yi_sign_img);
            holder.monthText = (TextView) convertView
                    .findViewById(R.id.month_text);
            holder.dayText = (TextView) convertView.findViewById(R.id.day_text);
            holder.notSignText = (TextView) convertView
                    .findViewById(R.id.not_sign_text);
            holder.SignText = (TextView) convertView
                    .findViewById(R.id.yi_sign_text);
            holder.sign_date = (TextView) convertView
                    .findViewById(R.id.sing_date);
            convertView.setTag(holder);
        } else {
            holder = (SignHolder) convertView.getTag();
        }
        BabySignData signInfo = signDataList.get(index);
        if (signInfo != null) {
            try {
                // The sign time is parsed as yyyy-MM-dd HH:mm:ss. Date.getMonth is zero-based, so
                // one is added to get the calendar month, while getDate already gives the day of
                // the month.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(signInfo.getSigntime());
                month = date.getMonth()+1;
                day = date.getDate();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.monthText.setText(month+ "月");
            holder.dayText.setText(day + "日");
            // For a 19-character time in that pattern this keeps indices 10 through 16, starting
            // at the space before the hour.
            holder.sign_date.setText(signInfo.getSigntime().substring(10, signInfo.getSigntime().length()-2));
            // Every row that has a record is shown as signed, so the signed image and text are
            // made visible and the not-signed text is hidden, which also resets the state of
            // recycled rows.
            holder.yiSignImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(signInfo.getIcon(),
                    holder.yiSignImage, options);
            holder.SignText.setVisibility(View.VISIBLE);
            holder.notSignText.setVisibility(View.GONE);
            // 判断签到的时间是属于上午签到 还是下午签到 小于12点就是上午
            int signHour = Integer.parseInt((signInfo.getSigntime().substring(
                    11, (signInfo.getSigntime().length()-8))).trim());
            // Hours 0 to 11 select the morning message; 12 or later select the afternoon one.
            if (signHour <= 11) {
                holder.SignText.setText("上午签到成功");
            } else {
                if (signHour > 12 || signHour == 12) {
                    holder.SignText.setText("下午签到成功");
                }
            }
        }
        return convertView;
    }

    private class SignHolder {
        private TextView monthText;
        private TextView dayText;
        private TextView notSignText;
        private TextView SignText;
        private TextView sign_date;
        private ImageView babyImage;
        private ImageView yiSignImage;
    }

}
