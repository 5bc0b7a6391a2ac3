/*
 * Activity listing homework for the grade stored in preferences, as a pull-to-refresh list fetched
 * twenty items per page. onCreate sets up the list in initWidget and requests page 1. Pulling down
 * reloads from page 1, while pulling up asks for the next page only when the previous page was
 * full, and otherwise just ends the refresh through GetDataTask. The request callback passes a
 * successful response to remoteCallback, which replaces or extends homeWrokData according to
 * isRefresh and pageIndex.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.ChildHomeWorkAdapter;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.dialog.WaitingProgress.requestCallback;
import com.calrorex.sweetbaby.response.BabyHomeWorkResponse;
import com.calrorex.sweetbaby.response.BabyHomeWorkResponse.BabyHomeWorkData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ChildHomeWorkActivity extends BaseActivity {

	private Context context;

	private ChildHomeWorkAdapter mChildHomeWorkAdapter;

	private BabyHomeWorkData mBabyHomeWorkData;
	
	private PullToRefreshListView mPullRefreshListView;
	private ImageView statuLine;
	
	/**
	 * A true value with pageIndex 1 marks a reload; false marks an append whose page increment
	 * onFailure undoes.
	 */
	private boolean isRefresh = true;
	private int pageIndex = 1;
	/**
	 * Row count of the last page received; it is 0 until the first success, so an early pull-up
	 * reports no more data.
	 */
	private int currentPageSize;
	private ArrayList<BabyHomeWorkData> homeWrokData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		context = this;
		initWidget();
		getBabyHomeWorkInfo(pageIndex);

	}

	@Override
	public void initWidget() {
		statuLine = (ImageView) findViewById(R.id.homework_line_image);
		findViewById(R.id.homework_back).setOnClickListener(this);
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.homework_listview);
		mPullRefreshListView.setMode(Mode.BOTH);
		mChildHomeWorkAdapter = new ChildHomeWorkAdapter(this);
		homeWrokData = new ArrayList<BabyHomeWorkData>();
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=true;
				pageIndex=1;
				getBabyHomeWorkInfo(pageIndex);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isHasNextPage()){
					String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
				            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				    // Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Set before incrementing, so that both remoteCallback and onFailure treat
					// this request as a next-page load.
					isRefresh=false;
					pageIndex++;
					getBabyHomeWorkInfo(pageIndex);
				}else{
					new GetDataTask().execute();
				}
			} 
			
		});
	}

	/**
	 * The parameter shadows the pageIndex field, which is why onFailure writes
	 * ChildHomeWorkActivity.this.pageIndex. The fixed pageSize of 20 must match the threshold in
	 * isHasNextPage.
	 */
	private void getBabyHomeWorkInfo(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.gradesId", SharedPreferencesUtils.get("gradesId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		map.put("page", pageIndex+"");
		map.put("pageSize", "20");
		WaitingProgress.getWaitProgree(this).waitDialog(
				"http://api.example:8579/signWS/json/sign/homework_search.ws",
				map, BabyHomeWorkResponse.class,
				new requestCallback() {

					@Override
					public void onSuccess(Object object) {
						//刷新Headerview回复默认样式
						mPullRefreshListView.onRefreshComplete();
						// Fewer than four characters means a bare status code instead of a parsed
						// response. It is only shown as a message, and the list stays as it was.
						if (object.toString().length() < 4) {
							Toast.makeText(context,
									StructUtils.getMsg(object.toString(),
											context), 3000).show();
						} else {
							BabyHomeWorkResponse r = (BabyHomeWorkResponse) object;
							if (r.getStatus().equals("0")) {
								Log.i("小孩作业获取数据成功", r.toString());
								remoteCallback(r);
							} else {
								Toast.makeText(
										context,
										StructUtils.getMsg(r.getStatus(),
												context), 3000).show();
							}
						}
					}

					@Override
					public void onFailure() {
						mPullRefreshListView.onRefreshComplete();
						// Only an append is stepped back; e.g. a failed page 4 leaves pageIndex at
						// 3, so the next pull-up retries page 4.
						if (!isRefresh) {
							ChildHomeWorkActivity.this.pageIndex--;
						}
					}
				});
	}
	
	/**
	 * On reload the response's list becomes homeWrokData and the adapter is attached. On append
	 * the new rows go into that same list, which is passed to the adapter again. Either way
	 * currentPageSize records this page's count.
	 */
	private void remoteCallback(BabyHomeWorkResponse response) {
		// 判断是否为刷新请求
		if (isRefresh && pageIndex == 1) {
			homeWrokData = response.getData();
			currentPageSize = response.getData().size();
			mChildHomeWorkAdapter.setList(homeWrokData);
			mPullRefreshListView.setAdapter(mChildHomeWorkAdapter);
		}
		// 上拉加载
		else {
			homeWrokData.addAll(response.getData());
			currentPageSize = response.getData().size();
			mChildHomeWorkAdapter.setList(homeWrokData);
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.homework_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * A page of exactly 20 means another may exist: 20 gives true and 7 gives false.
	 */
	private boolean isHasNextPage() {
		if (currentPageSize < 20) {
			return false;
		}
		return true;
	}
	
	/**
	 * Ends a pull-up that has nothing to load. onRefreshComplete runs in onPostExecute on the main
	 * thread after a 50 ms background sleep, so it comes after onPullUpToRefresh has returned,
	 * followed by a toast saying there is no more data.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

	    @Override
	    protected Void doInBackground(Void... params) {
	        // Simulates a background job.
	        try {
	            Thread.sleep(50);
	        } catch (InterruptedException e) {
	        	e.printStackTrace();
	        }
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);

	        // Call onRefreshComplete when the list has been refreshed.
	        mPullRefreshListView.onRefreshComplete();
			Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
	    }
	}

}
