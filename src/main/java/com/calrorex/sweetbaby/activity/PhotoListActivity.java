/*
 * Lists class albums page by page, twenty per request, with pull-down to reload and pull-up to
 * load more. Three fields carry the paging state: pageIndex is the page being requested, and
 * isRefresh tells remoteCallback whether to replace or append. currentPageSize, the size of the
 * last page received, decides through isHasNextPage whether pull-up asks for more. Tapping an
 * album opens BrowseAlbumActivity with request code 1009, and returning from it reloads from page
 * one.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.GradePhotoAdapter;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.GradePhotoResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 班级相册
 * 
 */
public class PhotoListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private Context context;
	private PullToRefreshListView mPullToRefreshListView;
	// 班级相册图片
	private GradePhotoAdapter mGradePhotoAdapter;
	private ArrayList<GradePhotoResponse.GradePhotoData> gradePhotoData;
	private GradePhotoResponse.GradePhotoData gradePhotoInfo;
	/**
	 * Starts at 0, so until a page arrives isHasNextPage reports no further pages.
	 */
	private int currentPageSize;
	private boolean isRefresh = true;
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_list);
		context = this;
		initWidget();
		getGradePhotoInfo(pageIndex);
	}

	@Override
	public void initWidget()
	{
		findViewById(R.id.grade_photo_back).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.Album_grade_listview);
		// 设置点击子项事件--查看相册详情
		mPullToRefreshListView.setOnItemClickListener(this);
		mGradePhotoAdapter = new GradePhotoAdapter(this);
		// 设置上拉和下拉刷新功能
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		gradePhotoData = new ArrayList<GradePhotoResponse.GradePhotoData>();
		// Both handlers set isRefresh and pageIndex before requesting, because remoteCallback
		// reads those fields when the reply arrives.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// 下拉刷新
				isRefresh = true;
				pageIndex = 1;
				getGradePhotoInfo(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// ListView上拉到了最底部
				if (isHasNextPage())
				{
					String label = DateUtils.formatDateTime(context.getApplicationContext(),
							System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					// 更新label
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					isRefresh = false;
					pageIndex++;
					getGradePhotoInfo(pageIndex);
				}
				else
				{
					new GetDataTask().execute();
				}
			}

		});
	}

	/**
	 * 获取班级相册数据
	 */
	private void getGradePhotoInfo(int pageIndex)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));
		params.put("vo.gradesId", SharedPreferencesUtils.get("gradesId", context));
		params.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		params.put("vo.token", SharedPreferencesUtils.get("token", context));
		params.put("page", pageIndex + "");
		// This size must match the threshold in isHasNextPage, since only a full page of 20 lets
		// the next pull-up load more.
		params.put("pageSize", 20 + "");
		WaitingProgress.getWaitProgree(context).waitDialog(HttpConfig.album_list, params, GradePhotoResponse.class,
				new WaitingProgress.requestCallback()
				{
					@Override
					public void onSuccess(Object object)
					{
						mPullToRefreshListView.onRefreshComplete();
						// A reply shorter than four characters is a bare error code, turned into a
						// message by StructUtils.getMsg; anything else is a parsed
						// GradePhotoResponse, whose status "0" means success.
						if (object.toString().length() < 4)
						{
							Toast.makeText(context,
									StructUtils.getMsg(object.toString(), context),
									3000).show();
						}
						else
						{

							GradePhotoResponse response = (GradePhotoResponse) object;
							if (response.getStatus().equals("0"))
							{
								Log.i("班级相册获取数据成功", response.toString());
								remoteCallback(response);
							}
							else
							{
								Toast.makeText(context,
										StructUtils.getMsg(response.getStatus(), context),
										3000).show();
							}
						}
					}

					@Override
					public void onFailure()
					{
						mPullToRefreshListView.onRefreshComplete();
						// A failed load-more steps pageIndex back: after a failure on page 3 the
						// counter returns to 2, and the next pull-up asks for page 3 again.
						if (!isRefresh)
						{
							PhotoListActivity.this.pageIndex--;
						}
					}
				});
	}

	private void remoteCallback(GradePhotoResponse response)
	{
		// Page 1 of a refresh replaces the list and reattaches the adapter; every other page is
		// appended. Either way currentPageSize records this page's count, so pages of 20 then 7
		// mean the next pull-up stops.
		if (isRefresh && pageIndex == 1)
		{
			gradePhotoData = response.getData();
			currentPageSize=response.getData().size();
			mGradePhotoAdapter.setList(gradePhotoData);
			mPullToRefreshListView.setAdapter(mGradePhotoAdapter);
		}
		else
		{
			gradePhotoData.addAll(response.getData());
			currentPageSize=response.getData().size();
			mGradePhotoAdapter.setList(gradePhotoData);
		}
	}

	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
			case R.id.grade_photo_back:
				finish();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches clear the list and reload page 1: on result code 1007, or on any return
		// from the album browser opened with request code 1009.
		if(resultCode==1007){
			gradePhotoData.clear();
			isRefresh = true;
			pageIndex = 1;
			getGradePhotoInfo(pageIndex);
		}
		//班级相册查看图片，切换回来，刷新列表
		else if(requestCode==1009){
			gradePhotoData.clear();
			isRefresh = true;
			pageIndex = 1;
			getGradePhotoInfo(pageIndex);
		}
	}

	// 查看班级相册详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The list's positions run one ahead of the data, so position-1 selects the tapped album.
		// Its id goes to shared preferences under "pl_albumId" and its title into the intent.
		SharedPreferencesUtils.put("pl_albumId", gradePhotoData.get(position-1).getId(), context);
		Intent intent = new Intent(this, BrowseAlbumActivity.class);
		intent.putExtra("pl_title", gradePhotoData.get(position-1).getTitle());
		startActivityForResult(intent, 1009);
	}

	/**
	 * 没有更多数据时结束刷新的异步任务
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void>
	{
		// 后台处理部分
		@Override
		protected Void doInBackground(Void... params)
		{
			// Simulates a background job.
			try
			{
				// The task does no real work; it only waits 50 ms so that onPostExecute then runs
				// on the UI thread to end the refresh and show the toast.
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		// 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(Void result)
		{
			// 在这里做执行完 doInBackground()以后的动作
			super.onPostExecute(result);
			// Call onRefreshComplete when the list has been refreshed.
			mPullToRefreshListView.onRefreshComplete();
			Toast.makeText(context,"没有更多数据了",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 是否有下一页
	 * @return
	 */
	private boolean isHasNextPage(){
		// Any page shorter than 20, including an empty one, means the last page has been reached.
		if(currentPageSize<20){
			return false;
		}else{
			return true;
		}
	}
}
