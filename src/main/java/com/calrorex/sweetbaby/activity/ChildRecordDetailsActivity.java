/*
 * Loads one record's details by the id passed in the "Re_id" extra, then fills in the title,
 * contents, an optional video thumbnail and a grid of up to five images. onCreate binds the views
 * before getRecordDetail posts the id. On success, remoteCallback fills the views and builds
 * imgList. The grid click listener reads imgList when an image is tapped and passes it, with the
 * tapped position, to RecordDetailsImageActivity.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.ChildRecordDetailAdapter;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.RecordDetailsResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 宝贝记录详情
 * 
 */
public class ChildRecordDetailsActivity extends BaseActivity {

	private Context context;
	private ChildRecordDetailAdapter mChildRecordDetailAdapter;
	private ArrayList<RecordDetailsResponse.RecordData> RecordList;

	private TextView text_record_detail_title, text_record_detail_contents,video_play_status_record_video;
	private ImageView video_img_record_video;
	private GridView gridView_record_details_img;

	/**
	 * Record id taken from the launching intent; it is the only parameter sent to the details
	 * request.
	 */
	private String mRe_id;
	private ArrayList<String> imgList;
	private RecordDetailsResponse.RecordData recordInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_details_record_child);

		mRe_id = getIntent().getStringExtra("Re_id");

		context = this;
		initWidget();
		// Called after initWidget because remoteCallback writes into the views that initWidget
		// looks up.
		getRecordDetail();
	}

	@Override
	public void initWidget() {
		findViewById(R.id.record_back_child_detail).setOnClickListener(this);
		mChildRecordDetailAdapter = new ChildRecordDetailAdapter(this);
		text_record_detail_title = (TextView) findViewById(R.id.text_record_detail_title);
		text_record_detail_contents = (TextView) findViewById(R.id.text_record_detail_contents);
		video_img_record_video= (ImageView) findViewById(R.id.video_img_record_video);
		video_play_status_record_video = (TextView) findViewById(R.id.video_play_status_record_video);
		
		gridView_record_details_img = (GridView) findViewById(R.id.gridView_record_details_img);
		gridView_record_details_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 Intent intent = new Intent(ChildRecordDetailsActivity.this,RecordDetailsImageActivity.class);
					 // The list holds the same image names shown in the grid, so the grid position
					 // indexes it directly.
					 intent.putExtra("imgList",  imgList);
				     intent.putExtra("position", position);
				     ChildRecordDetailsActivity.this.startActivity(intent);
			}
		});

	}

	/**
	 * 获取记录详细内容
	 */
	public void getRecordDetail() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.id", mRe_id);
		WaitingProgress.getWaitProgree(context).waitDialog(HttpConfig.record_details, map, RecordDetailsResponse.class,
				new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						// Same convention as the list screen: a result shorter than 4 characters
						// is a status code, which is shown as a message.
						if (object.toString().length() < 4) {
							Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000)
									.show();
						} else {
							RecordDetailsResponse r = (RecordDetailsResponse) object;
							if (r.getStatus().equals("0")) {
								Log.i("说说详情获取成功", r.toString());
								remoteCallback(r);
							} else {
								Toast.makeText(context, StructUtils.getMsg(r.getStatus(), context), 3000)
										.show();
							}
						}
					}

					@Override
					public void onFailure() {
					}
				});
	}

	/**
	 * 请求回调
	 * 
	 * @param response
	 */
	private void remoteCallback(final RecordDetailsResponse response) {
		// Server prefix stored in preferences; the video path from the response is appended to it
		// to form the player URL.
		final String headUrl = SharedPreferencesUtils.get("headurl", context);
		
		text_record_detail_title.setText(response.getData().getTitle());
		
		// Contents are shown only with a non-empty title. An empty title hides the contents view
		// entirely.
		if (!response.getData().getTitle().equals("")) {
			text_record_detail_contents.setText(response.getData().getContents());
		}else{
			//标题都没有，肯定没内容
			text_record_detail_contents.setVisibility(View.GONE);
		}
		
		// A non-empty video path makes the thumbnail open the player. An empty one hides both the
		// thumbnail and its status text.
		if (!response.getData().getVideo().equals("")) {
			video_img_record_video.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,RecordVideoPlayerActivity.class);
					intent.putExtra("url", headUrl + response.getData().getVideo());
					context.startActivity(intent);
				}
			});
		}else {
			
			//没有视频就隐藏视频
			video_img_record_video.setVisibility(View.GONE);
			video_play_status_record_video.setVisibility(View.GONE);
		}
		
		// The five image slots are compacted in order, skipping empty names. For example, if only
		// img1 and img3 are set, the list holds 2 entries at positions 0 and 1.
		imgList = new ArrayList<String>();
		recordInfo= response.getData();
		if (!"".equals(recordInfo.getImg1())) {
			imgList.add(recordInfo.getImg1());
		}
		if (!"".equals(recordInfo.getImg2())) {
			imgList.add(recordInfo.getImg2());
		}
		if (!"".equals(recordInfo.getImg3())) {
			imgList.add(recordInfo.getImg3());
		}
		if (!"".equals(recordInfo.getImg4())) {
			imgList.add(recordInfo.getImg4());
		}
		if (!"".equals(recordInfo.getImg5())) {
			imgList.add(recordInfo.getImg5());
		}
		
		// The grid gets its adapter only here, so it has no items until the details have loaded.
		mChildRecordDetailAdapter.setList(imgList);
		gridView_record_details_img.setAdapter(mChildRecordDetailAdapter);
		
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.record_back_child_detail:
			finish();
			break;

		default:
			break;
		}
	}
}
