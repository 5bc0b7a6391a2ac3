/*
 * Drives the list of child records, choosing per row between an image layout and a video layout by
 * whether the record has a video path. getView resolves the row type, inflates or reuses the
 * matching layout and holder, then binds time, title and optional contents. Image rows get a
 * nested ChildRecordGridViewAdapter built from the record's non-empty image paths; video rows open
 * RecordVideoPlayerActivity, and tapping either kind opens ChildRecordDetailsActivity. A delete
 * tap stores the record id in SharedPreferences and asks for confirmation in setDelete. On
 * confirm, sendDeleteItemRequest reads that id back, calls the server and broadcasts an update on
 * success.
 */
package com.calrorex.sweetbaby.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.activity.ChildRecordDetailsActivity;
import com.calrorex.sweetbaby.activity.RecordVideoPlayerActivity;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.ChildRecordResponse;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说说宝宝图片Adapter
 *
 */
public class ChildRecordImgAdapter extends BaseAdapter {
	/**
	 * Row type values must lie in 0 to VIEW_TYPE - 1, because the list widget uses them to index
	 * its per-type recycling pools.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int VIEW_TYPE = 2;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holders are fields rather than locals; getView assigns the one matching currentType before
	 * binding, and only that one is used for the row.
	 */
	ChildRecordImgHolder holder = null;
	ChildRecordVideoHolder videoHolder = null;
	private ChildRecordGridViewAdapter mChildRecordGridViewAdapter;
	private ArrayList<ChildRecordResponse.ChildRecordData> childRecordData;
	private ChildRecordResponse.ChildRecordData childRecordInfo;
	private boolean isTrue = false;
	private int currentType;
	private ArrayList<String> imgList;

	public ChildRecordImgAdapter(Context context) {
		super();
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ChildRecordImgAdapter(Context context, ArrayList<ChildRecordResponse.ChildRecordData> childRecordData) {
		super();
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.childRecordData = childRecordData;
	}

	public void setList(ArrayList<ChildRecordResponse.ChildRecordData> childRecordData) {
		this.childRecordData = childRecordData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return childRecordData != null ? childRecordData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return childRecordData.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// A null or empty video both count as no video and give TYPE_1 (image layout); any other
		// value gives TYPE_2. As a side effect, the record is also stored in childRecordInfo.
		childRecordInfo = childRecordData.get(position);
		if (childRecordInfo.getVideo() == null || childRecordInfo.getVideo().equals("")) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Computed first because both the inflate-or-reuse step and the binding step switch on it;
		// since recycled views are pooled per type, the tag of a reused convertView is the holder
		// class for this type.
		currentType = getItemViewType(position);
		if (convertView == null) {
			switch (currentType) {
			case TYPE_1:
				convertView = mInflater.inflate(R.layout.child_record_item2, null);
				holder = new ChildRecordImgHolder();
				holder.text_record_item_time2 = (TextView) convertView.findViewById(R.id.text_record_item_time2); // 说说宝宝时间
				holder.text_record_item_title2 = (TextView) convertView.findViewById(R.id.text_record_item_title2); // 说说宝宝标题
				holder.text_delete_record_item = (TextView) convertView.findViewById(R.id.text_delete_record_item); // 删除
				holder.text_record_content2 = (TextView) convertView.findViewById(R.id.text_record_content2);// 说说宝宝内容
				holder.relative_content_record_all = (RelativeLayout) convertView.findViewById(R.id.relative_content_record_all); // RelativeLayout
				holder.gridView_child_record_list = (GridView) convertView.findViewById(R.id.gridView_child_record_list);
				convertView.setTag(holder);
				break;
			case TYPE_2:
				convertView = mInflater.inflate(R.layout.child_record_video_item, null);
				videoHolder = new ChildRecordVideoHolder();
				videoHolder.text_record_video_time = (TextView) convertView.findViewById(R.id.text_record_video_time); // 说说宝宝时间
				videoHolder.text_record_video_title = (TextView) convertView.findViewById(R.id.text_record_video_title); // 说说宝宝标题
				videoHolder.text_record_video_content = (TextView) convertView.findViewById(R.id.text_record_video_content);// 说说宝宝内容
				videoHolder.text_video_delete = (TextView) convertView.findViewById(R.id.text_video_delete); // 删除
				videoHolder.video_img_record_video = (ImageView) convertView.findViewById(R.id.video_img_record_video); // 图片
				videoHolder.video_play_status_record_video = (TextView) convertView.findViewById(R.id.video_play_status_record_video); // 播放状态
				videoHolder.relative_content_record_video = (RelativeLayout) convertView.findViewById(R.id.relative_content_record_video); // RelativeLayout
				convertView.setTag(videoHolder);
				break;

			default:
				break;
			}

		} else {
			switch (currentType) {
			case TYPE_1:
				holder = (ChildRecordImgHolder) convertView.getTag();
				break;
			case TYPE_2:
				videoHolder = (ChildRecordVideoHolder) convertView.getTag();
				break;

			default:
				break;
			}

		}

		final ChildRecordResponse.ChildRecordData childRecord = childRecordData.get(position);
		if(childRecord != null){
			// Rebuilt on each bind from the five image slots, skipping empty strings. E.g. img1 a,
			// img2 empty, img3 c, and img4 and img5 empty give [a, c], so the grid shows two
			// cells.
			imgList = new ArrayList<String>();
			if(!"".equals(childRecord.getImg1())){
				imgList.add(childRecord.getImg1());
			}
			if(!"".equals(childRecord.getImg2())){
				imgList.add(childRecord.getImg2());
			}
			if(!"".equals(childRecord.getImg3())){
				imgList.add(childRecord.getImg3());
			}
			if(!"".equals(childRecord.getImg4())){
				imgList.add(childRecord.getImg4());
			}
			if(!"".equals(childRecord.getImg5())){
				imgList.add(childRecord.getImg5());
			}
		}
		// Read once per bind and captured by the video click listener below to form the full video
		// URL.
		final String headUrl = SharedPreferencesUtils.get("headurl", context);
		if (childRecord != null) {
			switch (currentType) {
			case TYPE_1:
				holder.text_record_item_time2.setText(childRecord.getAddtime());
				holder.text_record_item_title2.setText(childRecord.getTitle());
				// A fresh grid adapter per bind keeps the grid in step with this record's images.
				// The row position is passed so the image viewer knows which record the pictures
				// came from.
				mChildRecordGridViewAdapter = new ChildRecordGridViewAdapter(context, imgList, position);
				holder.gridView_child_record_list.setAdapter(mChildRecordGridViewAdapter);
				// Empty contents hide the text view entirely rather than showing a blank line.
				if (!childRecord.getContents().equals("") ) {
					holder.text_record_content2.setVisibility(View.VISIBLE);
					holder.text_record_content2.setText(childRecord.getContents());
				} else {
					holder.text_record_content2.setVisibility(View.GONE);
				}
				holder.relative_content_record_all.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ChildRecordDetailsActivity.class);
	        			// The detail screen receives the record id as a string extra under Re_id.
	        			intent.putExtra("Re_id", childRecord.getId());
						context.startActivity(intent);
					}
				});

				holder.text_delete_record_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.text_delete_record_item:
							// The id must be saved before the dialog opens, because
							// sendDeleteItemRequest reads it back from SharedPreferences only once
							// the user confirms.
							SharedPreferencesUtils.put("cri_id", childRecord.getId(), context);
							setDelete(Integer.parseInt(childRecordInfo.getId()));
							break;
						default:
							break;
						}
					}
				});
				break;
			case TYPE_2:
				if (!childRecord.getVideo().equals("")) {
					videoHolder.text_record_video_time.setText(childRecord.getAddtime());
					videoHolder.text_record_video_title.setText(childRecord.getTitle());
					if (!childRecord.getContents().equals("")) {
						videoHolder.text_record_video_content.setVisibility(View.VISIBLE);
						videoHolder.text_record_video_content.setText(childRecord.getContents());
					} else {
						videoHolder.text_record_video_content.setVisibility(View.GONE);
					}
				}
				videoHolder.relative_content_record_video.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ChildRecordDetailsActivity.class);
	        			intent.putExtra("Re_id", childRecord.getId());
						context.startActivity(intent);
					}
				});
				videoHolder.video_img_record_video.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, RecordVideoPlayerActivity.class);
						// The player gets an absolute URL, the stored prefix plus the record's
						// video path, with live set to false.
						intent.putExtra("url", headUrl+childRecord.getVideo());
						intent.putExtra("live", false);
						context.startActivity(intent);
					}
				});
				videoHolder.text_video_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferencesUtils.put("cri_id", childRecord.getId(), context);
						setDelete(Integer.parseInt(childRecordInfo.getId()));
						// Redraws right after the dialog is shown, before the user answers; the
						// confirmed path redraws again on success.
						ChildRecordImgAdapter.this.notifyDataSetChanged();
					}
				});
				break;

			default:
				break;
			}

		}

		return convertView;
	}

	private class ChildRecordImgHolder {
		private TextView text_record_item_time2, text_record_item_title2, text_delete_record_item, text_record_content2;
		private RelativeLayout relative_content_record_all;
		private GridView gridView_child_record_list;
	}

	private class ChildRecordVideoHolder {
		private TextView text_record_video_time, text_record_video_title, text_record_video_content, text_video_delete;
		private ImageView video_img_record_video;
		private TextView video_play_status_record_video;
		private RelativeLayout relative_content_record_video;
	}
	
	/**
	 * Only shows the confirmation dialog and returns at once. The request is sent from the
	 * positive button, and the negative button just closes the dialog.
	 */
	private boolean setDelete(int recordId){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("删除");
        builder.setMessage("你确定删除该条说说吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	sendDeleteItemRequest();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
            }
        });
        builder.show();
        return true;
    }
	
	/**
	 * 发送删除Item请求
	 */
	private void sendDeleteItemRequest() {
		final String generalUrl = HttpConfig.record_delete;
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		// Id, phone and token all come from SharedPreferences; the id is the one saved by the most
		// recent delete tap.
		mHashMap.put("vo.id", SharedPreferencesUtils.get("cri_id", context));
		mHashMap.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		mHashMap.put("vo.token", SharedPreferencesUtils.get("token", context));
		WaitingProgress.getWaitProgree(context).waitDialog(generalUrl, mHashMap, Response.class, new WaitingProgress.requestCallback() {

			@Override
			public void onSuccess(Object object) {
				// Results of four or more characters are ignored. A short result of 0 means
				// success, and any other short code is turned into a message by
				// StructUtils.getMsg.
				if(object.toString().length() <4){
					if(object.toString().equals("0")){
						ChildRecordImgAdapter.this.notifyDataSetChanged();
						Toast.makeText(context, "说说删除成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// Broadcasts the action send_notify_update so that a registered receiver
						// can refresh the records after the deletion.
						context.sendBroadcast(intent.setAction("send_notify_update"));
					}else{
						Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
					}
				}
			}
			@Override
			public void onFailure() {
			}
		});
	}
}
