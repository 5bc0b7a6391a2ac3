/*
 * Shows the videos that belong to one channel in a ListView. onCreate reads the channel name
 * ("text"), the channel id ("id") and the full video list from the fragment arguments. initWidget
 * then keeps only the entries that match both name and id and gives them to a VideoInfoAdapter.
 * getVideoInfo is a second path that asks the server for page 1 of up to 20 videos; on success,
 * remoteCallback swaps the adapter's list for the server data.
 */
package com.calrorex.sweetbaby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.VideoInfoAdapter;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.VideoResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoFragment extends Fragment {

	private static final String TAG = "NewsFragment";
	private String text;
	private int channel_id;
	private View view;
	private ArrayList<VideoResponse.BabyVideoEntity>videoInfoList;
	private ListView videoListview;
	private VideoInfoAdapter mVideoInfoAdapter;
	private Context context;
	private ArrayList<VideoResponse.BabyVideoEntity>videoList;
	private VideoResponse.BabyVideoEntity videoEntiy;
	private VideoResponse.VideoData videoInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no arguments the text is "", the channel is 0 and the list is empty, so initWidget
		// shows nothing.
		Bundle args = getArguments();
		text = args != null ? args.getString("text") : "";
		channel_id = args != null ? args.getInt("id", 0) : 0;
		videoInfoList = args != null ? (ArrayList<VideoResponse.BabyVideoEntity>) args.getSerializable("videoInfoList")
				: new ArrayList<VideoResponse.BabyVideoEntity>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_fragment, null);
		context = getActivity();
		initWidget();
		return view;
	}
	
	
	private void initWidget(){
		
		videoListview = (ListView) view.findViewById(R.id.video_listview);
		mVideoInfoAdapter = new VideoInfoAdapter(context);
		videoList = new ArrayList<>();
		// An entry is kept only if its video name equals text and its id string equals channel_id
		// as text. For example, with text "Songs" and channel_id 3, an entry named "Songs" with id
		// "3" is kept, but one with id "03" is not.
		for(int i =0; i<videoInfoList.size();i++){
			videoEntiy = videoInfoList.get(i);
			videoInfo = videoEntiy.getVideo();
			if(text.equals(videoInfo.getName()) && videoEntiy.getId().equals(channel_id+"")){
				videoList.add(videoEntiy);
			}
		}
		// The adapter gets a separate filtered list, so videoInfoList itself stays unchanged.
		mVideoInfoAdapter.setList(videoList);
		videoListview.setAdapter(mVideoInfoAdapter);
	}
	
	 /**
	  * Session values come from preferences, so any key never saved is sent as "".
	  */
	 private void getVideoInfo(){
		 
		 
		 HashMap<String,String> map = new HashMap<>();
		 map.put("vo.schoolId",SharedPreferencesUtils.get("schoolId",context));
		 map.put("vo.gradesId",SharedPreferencesUtils.get("gradesId",context));
		 map.put("vo.phone",SharedPreferencesUtils.get("phone", context));
		 map.put("vo.token",SharedPreferencesUtils.get("token", context));
		 map.put("page", "1");
		 map.put("pageSize", "20");

		 WaitingProgress.getWaitProgree(context).waitDialog("http://www.sign-server.example:8579/signWS/json/sign/video_search.ws", map,
				 VideoResponse.class,
				 new WaitingProgress.requestCallback() {
					@Override
					public void onSuccess(Object object) {
						
						// A short reply is taken as a raw status code and only shown as a message;
						// anything longer is cast to VideoResponse, whose own status "0" means
						// data arrived.
						if (object.toString().length() < 4) {
							
							Toast.makeText(context,
									StructUtils.getMsg(object.toString(), context),
									3000).show();
							
						} else {
							
							VideoResponse r = (VideoResponse) object;
							
							if (r.getStatus().equals("0")) {
								Log.i("视频获取数据成功",r.toString());
								remoteCallback(r);
							} else
								Toast.makeText(
										context,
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
	 * Replaces the list with the server data without the name and id filter that initWidget
	 * applies.
	 */
	private void remoteCallback(VideoResponse r){
		
		videoInfoList = r.getData();
		mVideoInfoAdapter.setList(videoInfoList);
		videoListview.setAdapter(mVideoInfoAdapter);
	}

	 
	 /**
	  * Only delegates; visibility changes trigger no reload.
	  */
	 @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
