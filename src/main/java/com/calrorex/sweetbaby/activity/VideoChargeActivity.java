/*
 * Lists the video fees for the user's school in a grid and submits a fee order for the chosen
 * entry. On create it clears the ch_months and ch_price preference keys, then fetches the price
 * list by school id and binds it to VideoChargeAdapter. The submit button reads those two keys
 * and, when at least one is set, posts them with ids and names from preferences to userOrder_add.
 * A "0" reply shows a dialog whose OK button closes the screen.
 */
package com.calrorex.sweetbaby.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.VideoChargeAdapter;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.response.VideoChargeResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Title: VideoChargeActivity.java
 * @Package com.calrorex.sweetbaby.activity
 * @Description: 视频收费
 */

public class VideoChargeActivity extends BaseActivity
{
	private Context context;
	
	private GridView gridView_video_charge;
	private VideoChargeAdapter   mVideoChargeAdapter;
	private ArrayList<VideoChargeResponse.VideoChargeData> videoChargeData;
	
	private boolean isTrue = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_charge);
		
		context = this;
		// Clears a selection left from an earlier visit, so submit is refused until new values are
		// stored under these keys.
		SharedPreferencesUtils.put("ch_months", "", context);
		SharedPreferencesUtils.put("ch_price", "", context);
		
		initWidget();
		
		getPriceForVideo();
	}
	
	@Override
	public void initWidget() 
	{
		findViewById(R.id.video_charge_back).setOnClickListener(this);
		findViewById(R.id.relative_video_charge_btn).setOnClickListener(this);
		
		gridView_video_charge = (GridView)findViewById(R.id.gridView_video_charge_list);
		mVideoChargeAdapter  = new VideoChargeAdapter(this);
		
		videoChargeData = new ArrayList<VideoChargeResponse.VideoChargeData>();
		
		// A transparent selector hides the default highlight; the chosen item is marked through
		// the adapter's selected position instead.
		gridView_video_charge.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView_video_charge.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// After storing the position the adapter is set again and given the list so the
				// grid redraws with the new selection; before the price list loads, the list is
				// empty.
				mVideoChargeAdapter.setSelectedPosition(position);
				gridView_video_charge.setAdapter(mVideoChargeAdapter);
				mVideoChargeAdapter.setList(videoChargeData);
				
			}
		});
	}

	// 获取视频每月收费
	private void getPriceForVideo()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		map.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));
		
		// A result under 4 chars is a status code shown as a message; a parsed response fills the
		// grid only when its status is "0".
		WaitingProgress.getWaitProgree(context).waitDialog("http://www.service-host.example:8579/signWS/json/sign/userOrder_searchVideoCostBySchoolId.ws", map,VideoChargeResponse.class, new WaitingProgress.requestCallback() 
		{
			@Override
			public void onSuccess(Object object) 
			{
				if (object.toString().length() < 4) 
				{
					Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
				}
				else
				{
					VideoChargeResponse r = (VideoChargeResponse) object;
					if (r.getStatus().equals("0")) 
					{
						Log.i("视频收费标准获取成功", r.toString());
						remoteCallback(r);
					} 
					else 
					{
						Toast.makeText(context, StructUtils.getMsg(r.getStatus(), context), 3000).show();
					}
				}
			}

			private void remoteCallback(VideoChargeResponse r) 
			{
				// Replaces the field, so item clicks made after loading re-bind the loaded list.
				videoChargeData = r.getData();
				mVideoChargeAdapter.setList(videoChargeData);
				gridView_video_charge.setAdapter(mVideoChargeAdapter);
			}
			@Override
			public void onFailure() 
			{
				
			}
		});
	}
	
	// 提交视频缴费
	public void videoChargeApply() 
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));
		map.put("vo.userId", SharedPreferencesUtils.get("user_id", context));
		map.put("vo.babyId", SharedPreferencesUtils.get("babyId", context));
		map.put("vo.gradeName", SharedPreferencesUtils.get("gradeName", context));
		map.put("vo.babyName", SharedPreferencesUtils.get("babyName", context));
		map.put("vo.userPhone", SharedPreferencesUtils.get("mobile_num", context));
		map.put("vo.months", SharedPreferencesUtils.get("ch_months", context));
		map.put("vo.price", SharedPreferencesUtils.get("ch_price", context));
		
		WaitingProgress.getWaitProgree(context).waitDialog("http://www.service-host.example:8579/signWS/json/sign/userOrder_add.ws", map,Response.class, new WaitingProgress.requestCallback() 
		{
			@Override
			public void onSuccess(Object object) 
			{
				// Short replies are status codes: "0" means accepted and shows the confirmation
				// dialog, "1" means an application is already being processed, and any other code
				// is looked up by StructUtils.getMsg.
				if(object.toString().length()<4)
				{
					// 正常 情况 的信息
						if(object.toString().equals("0"))
						{
							showApplyDialog();
						}
						else if(object.toString().equals("1"))
						{
							Toast.makeText(context, "缴费申请正在处理中！", 3000).show();
						}
						else
						{
							String message = StructUtils.getMsg(object.toString(), context);
							Toast.makeText(context, message, 3000).show();
						}
				}
				else
				{
					// 错误 信息 的提示
					String message = StructUtils.getMsg(object.toString(), context);
					Toast.makeText(context, message, 3000).show();
				}
			}
			@Override
			public void onFailure() 
			{
				
			}
		});
	}
	
	// 缴费申请提示框
	private boolean showApplyDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("缴费申请已经提交请等待审核");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK closes the activity once the order has been accepted.
				finish();
			}

		});
		builder.show();
		return true;
	}
	
	@Override
	public void widgetClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.video_charge_back:
			finish();
			break;
		case R.id.relative_video_charge_btn:
			
			String ch_months = SharedPreferencesUtils.get("ch_months", context);
			String  ch_price = SharedPreferencesUtils.get("ch_price", context);
			// Submit is refused only when both keys are empty; one non-empty value is enough to
			// send the order.
			if(ch_months.equals("") && ch_price.equals(""))
			{
				Toast.makeText(context, "请选择收费项目", Toast.LENGTH_SHORT).show();
			}
			else
			{
				videoChargeApply();
			}
			
			break;
		default:
			break;
		}
	}
}
