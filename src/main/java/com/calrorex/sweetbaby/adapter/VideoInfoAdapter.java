/*
 * Lists baby videos by their description. Tapping a row's image asks the server when that video
 * may be watched. The click listener stores the tapped entry and its id in the fields
 * babyVideoEntity and videoId. getVideoInfo sends the id with the user's stored session values
 * through WaitingProgress, and a successful reply goes to remoteCallback. Depending on the reply's
 * expand2 value and time periods, remoteCallback starts the live player, shows a "forbidden now"
 * toast, or opens the charge screen. Because state passes through fields, a second tap before the
 * reply replaces the entry that remoteCallback plays.
 */
package com.calrorex.sweetbaby.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.activity.MainPlayerActivity;
import com.calrorex.sweetbaby.activity.VideoChargeActivity;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.VideoOpenTimeResponse;
import com.calrorex.sweetbaby.response.VideoResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class VideoInfoAdapter extends BaseAdapter {

	private ArrayList<VideoResponse.BabyVideoEntity> videoInfoList;
	
	private ArrayList<VideoOpenTimeResponse.VideoByDayData> videoByDayList;
	private VideoOpenTimeResponse.VideoByDayData videoByDayInfo;
	
	private VideoResponse.BabyVideoEntity babyVideoEntity;
	private VideoResponse.VideoData videoData;

	private Context context;
	private LayoutInflater mInflater;
	private String videoId;
	private String inUsedTime;
	
	private String currentTime;

	public VideoInfoAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(ArrayList<VideoResponse.BabyVideoEntity> videoInfoList) {

		this.videoInfoList = videoInfoList;
        this.notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return (videoInfoList != null) ? videoInfoList.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return videoInfoList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {

		VideoHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.video_item, null);
			holder = new VideoHolder();
			
			holder.videoImg = (ImageView) convertView.findViewById(R.id.video_img);
			holder.videoName = (TextView) convertView.findViewById(R.id.video_name);

			convertView.setTag(holder);

		} else {

			holder = (VideoHolder) convertView.getTag();
		}

		if(videoInfoList != null){
			
			VideoResponse.BabyVideoEntity babyVideoEntity = videoInfoList.get(index);
			
			videoData = babyVideoEntity.getVideo();
			
			holder.videoName.setText(videoData.getDescriptions());
			

		}
		
		
		holder.videoImg.setId(index);
		// A new listener is set on every bind, so the captured index always matches the row
		// currently shown, even when the view has been recycled.
		holder.videoImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				babyVideoEntity = videoInfoList.get(index);
				
				VideoResponse.VideoData videoInfoData = babyVideoEntity.getVideo();

				videoId = videoInfoData.getId();
				
				getVideoInfo();

			}
		});

		return convertView;
	}
	
	private class VideoHolder {

		private ImageView videoImg;
		private TextView videoName;
		private TextView videoDate;
		private ImageView playStatus;

	}
	

	private void getVideoInfo() {

		// The request carries the school, grade, phone, token and user id from shared preferences,
		// plus the tapped video's id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));
		map.put("vo.gradesId", SharedPreferencesUtils.get("gradesId", context));
		map.put("user", SharedPreferencesUtils.get("phone", context));
		map.put("token", SharedPreferencesUtils.get("token", context));
		map.put("userId", SharedPreferencesUtils.get("user_id", context));
		map.put("vo.videoId", videoId);

		WaitingProgress.getWaitProgree(context).waitDialog("http://server.example:8579/signWS/json/sign/video_searchByDay.ws", map, VideoOpenTimeResponse.class,
				new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						// A reply whose string form is shorter than 4 characters is treated as a
						// status code and turned into a message by StructUtils.getMsg.
						if (object.toString().length() < 4) {
							Toast.makeText(context, StructUtils.getMsg(object.toString(), context),
									3000).show();
							return;
						}
						VideoOpenTimeResponse r = (VideoOpenTimeResponse) object;
						// Only status "0" continues to the time check; any other status is shown
						// as a message.
						if (r.getStatus().equals("0")) {
							Log.i("视频开放时间获取数据成功", r.toString());
							remoteCallback(r);

						} else {
							Toast.makeText(context,
									StructUtils.getMsg(r.getStatus(), context),
									3000).show();
						}

					}

					@Override
					public void onFailure() {
					}
				});
	}
	
	/**
	 * 成功后的回调函数
	 */
	private void remoteCallback(VideoOpenTimeResponse r) {
		
		// "0" means the time periods decide playback, and "1" opens the charge screen. Any other
		// value does nothing.
		inUsedTime = r.getExpand2();

			if(inUsedTime.equals("0")){
				
				// An empty period list means no time limits apply, so the video plays at once.
				if(r.getData().size() > 0){
					
					// All three times are parsed with only the HH:mm:ss pattern, so they share the
					// same base date and compare by time of day alone. The current time is
					// formatted and then parsed back for exactly this reason.
					SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

					Calendar beginTimeCalendar = Calendar.getInstance();
					Calendar endTimeCalendar = Calendar.getInstance();
					Calendar currentTimeCalendar = Calendar.getInstance();

					currentTime = df.format(new Date());
					
					videoByDayList = r.getData();

					for (int i = 0; i < videoByDayList.size(); i++) {
						
						videoByDayInfo = videoByDayList.get(i);
						
						String beginTime = videoByDayInfo.getBegintime();
						String endTime = videoByDayInfo.getEndtime();

						try {
							beginTimeCalendar.setTime(df.parse(beginTime));
							endTimeCalendar.setTime(df.parse(endTime));
							currentTimeCalendar.setTime(df.parse(currentTime));
						} catch (ParseException e) {
							// If a parse fails, that calendar keeps its previous value and the
							// comparison still runs.
							e.printStackTrace();
						}

						// The start is inclusive and the end exclusive. For example, with a period
						// from 14:00:00 to 15:00:00, 14:30:00 plays, while 13:59:59 and 15:00:00
						// do not match.
						int beginResult = currentTimeCalendar.compareTo(beginTimeCalendar);

						if (beginResult < 0) {
			    	    	
			    	    	continue;
			    	
						} else {
							
							int endResult = currentTimeCalendar.compareTo(endTimeCalendar);

				    	    if (endResult < 0) {
				    	    	
				    	    	VideoResponse.VideoData videoInfoData = babyVideoEntity.getVideo();

								videoId = videoInfoData.getId();
				    	    	
				    	    	Intent intent = new Intent(context, MainPlayerActivity.class);
								intent.putExtra("url", videoInfoData.getUrl());
								intent.putExtra("live", true);
								context.startActivity(intent);
								// Returning after the first matching period means the toast below
								// appears only when no period contains the current time.
								return;

				    	    }
						}
						
					}
					Toast.makeText(context, "当前时间段禁止播放视频", Toast.LENGTH_SHORT).show();
				}else{
					
					VideoResponse.VideoData videoInfoData = babyVideoEntity.getVideo();

					videoId = videoInfoData.getId();
	    	    	
	    	    	Intent intent = new Intent(context, MainPlayerActivity.class);
					intent.putExtra("url", videoInfoData.getUrl());
					intent.putExtra("live", true);
					context.startActivity(intent);
				}
			}else if (inUsedTime.equals("1")) {

				Intent intent = new Intent(context, VideoChargeActivity.class);
				context.startActivity(intent);

			}

	}
	
}
