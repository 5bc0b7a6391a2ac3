/*
 * Shows a paged, pull-to-refresh list of records fetched from the server 20 at a time, with the
 * school, baby, grade, phone and token read from shared preferences. onCreate sets up the global
 * image loader, wires the list, requests page 1 and registers a receiver so a SEND_NOTIFY_UPDATE
 * broadcast reloads from page 1. Pull-down, that broadcast and a successful return from the
 * new-record screen all set isRefresh and reset pageIndex to 1 before calling getChildRecordInfo.
 * Pull-up advances pageIndex only when the last page came back full. remoteCallback then either
 * replaces or extends childRecordList depending on isRefresh and pageIndex.
 */
package com.calrorex.sweetbaby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.ChildRecordImgAdapter;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.ChildRecordResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 宝贝记录
 * 
 */
public class ChildRecordActivity extends BaseActivity {

	/**
	 * 发布广播
	 */
	public static final String SEND_NOTIFY_UPDATE = "send_notify_update";
	/**
	 * 精彩瞬间添加广播
	 */
	public static final String ADD_NOTIFY_UPDATE = "add_notify_update";

	private PullToRefreshListView mPullRefreshListView;
	private ChildRecordImgAdapter mChildRecordImgAdapter;

	private Context context;
	/**
	 * 是否刷新
	 */
	private boolean isRefresh = true;

	/**
	 * 当前页码
	 */
	private int pageIndex = 1;

	private ArrayList<ChildRecordResponse.ChildRecordData> childRecordList;
	private BroadcastReceiver receiver;
	/**
	 * Request code for the new-record screen; onActivityResult acts only on results carrying this
	 * code.
	 */
	private final int  REQUEST_CODE = 11;
	/**
	 * Set only after a record was added, so that a reload answered by a short status code clears
	 * the stale rows instead of leaving them shown.
	 */
	private boolean isAdd  = false;
	/**
	 * Row count of the most recent page; isHasNextPage compares it with the page size of 20.
	 */
	private int currentPageSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.activity_record_child);



		// Image loader setup: 3 worker threads, a 2 MB frequency-limited memory cache, a disc
		// cache in the app cache directory, newest requests first, and 5 s connect / 30 s read
		// timeouts.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You
																				// can
																				// pass
																				// your
																				// own
																				// memory
																				// cache
																				// implemantation
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100).discCache(new UnlimitedDiscCache(getCacheDir()))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout(5
																				// s),
																				// readTimeout(30
																				// s)超时时间
				.writeDebugLogs() // Remove for releaseapp
				.build();

		ImageLoader.getInstance().init(config);

		initWidget();
		// The first page is requested here, so the list fills without any user action.
		getChildRecordInfo(pageIndex);

		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any event that reaches this receiver discards the paging state and reloads page
				// 1 as a fresh refresh.
				if (intent.getAction().equals(SEND_NOTIFY_UPDATE)) {
					//刷新
					isRefresh = true;
					pageIndex = 1;
					getChildRecordInfo(pageIndex);
				} 
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(SEND_NOTIFY_UPDATE);
		// Registered with the activity context; onDestroy unregisters the same receiver object.
		registerReceiver(receiver, filter);

	}

	@Override
	public void initWidget() {
		findViewById(R.id.record_back_child).setOnClickListener(this);
		findViewById(R.id.new_record_child_btn).setOnClickListener(this);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.record_child_listview);
		mChildRecordImgAdapter = new ChildRecordImgAdapter(context);
		
		// BOTH enables pull-down to reload and pull-up to load the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		childRecordList = new ArrayList<ChildRecordResponse.ChildRecordData>();
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				isRefresh = true;
				pageIndex = 1;
				getChildRecordInfo(pageIndex);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// A full page suggests more rows exist: a page of 20 leads to a request for the
				// next page, while a page of 7 does not.
				if (isHasNextPage()) {
					
					String label = DateUtils.formatDateTime(context.getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					isRefresh = false;
					// The page number is advanced before the request; onFailure steps it back when
					// the request was not a refresh.
					pageIndex++;
					getChildRecordInfo(pageIndex);
					
				}else {
					// With no further page, the task ends the pull-up spinner asynchronously and
					// shows the no-more-data toast.
					new GetDataTask().execute();
				}
			}

		});
	}

	/**
	 * 获取宝贝记录列表信息
	 * @param pageIndex
	 */
	private void getChildRecordInfo(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));
		map.put("vo.babyId", SharedPreferencesUtils.get("babyId", context));
		map.put("vo.gradesId", SharedPreferencesUtils.get("gradesId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		// Page numbers start at 1 and are sent as strings along with a fixed page size of 20.
		map.put("page", pageIndex + "");
		map.put("pageSize", "20");
		WaitingProgress.getWaitProgree(context).waitDialog(HttpConfig.record_search, map, ChildRecordResponse.class,
				new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						mPullRefreshListView.onRefreshComplete();
						// A result shorter than 4 characters is treated as a bare status code
						// rather than a parsed response. Code "99" is shown without a toast, and
						// any other code is turned into a message by StructUtils.getMsg.
						if (object.toString().length() < 4) {
							//判断下是否还有数据
							if (!object.toString().equals("99")) {
								Toast.makeText(context,
										StructUtils.getMsg(object.toString(), context), 3000)
										.show();
							}
							
							// After an add, an empty result still has to empty the visible list,
							// so the list is cleared and re-bound to the adapter.
							if (isAdd) {
								childRecordList.clear();
								mChildRecordImgAdapter.setList(childRecordList);
								mPullRefreshListView.setAdapter(mChildRecordImgAdapter);
								mChildRecordImgAdapter.notifyDataSetChanged();
								isAdd  = false;
							}
							
						} else {
							// A real response arrived, so the post-add clearing no longer applies.
							isAdd = false;
							ChildRecordResponse r = (ChildRecordResponse) object;
							// Status "0" marks success; any other status is shown as a message and
							// leaves the list as it was.
							if (r.getStatus().equals("0")) {
								Log.i("说说列表获取成功", r.toString());
								remoteCallback(r);
							} else {
								Toast.makeText(context,
										StructUtils.getMsg(r.getStatus(), context), 3000)
										.show();
							}
						}
					}

					@Override
					public void onFailure() {
						mPullRefreshListView.onRefreshComplete();
						// A failed next-page load rolls the page back. For example, a failed
						// request for page 3 returns pageIndex to 2, so the next pull-up asks for
						// page 3 again.
						if (!isRefresh) {
							ChildRecordActivity.this.pageIndex--;
						}
					}
				});
	}

	/**
	 * 请求回调
	 * @param response
	 */
	private void remoteCallback(ChildRecordResponse response) {
		// 分页功能就在这里啦 ：
		if (isRefresh && pageIndex==1) {
			// 第一页 要重新设置数据源
			childRecordList = response.getData();
			// On the first page of a refresh, the response list itself becomes the data source and
			// the adapter is set again.
			currentPageSize = response.getData().size();
			mChildRecordImgAdapter.setList(childRecordList);
			mPullRefreshListView.setAdapter(mChildRecordImgAdapter);
		} else {
			// 不是从第一页开始
			childRecordList.addAll(response.getData());
			// For a later page, rows are appended and the page size is recorded for the next
			// isHasNextPage check.
			currentPageSize = response.getData().size();
			mChildRecordImgAdapter.setList(childRecordList);

		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.record_back_child:
			finish();
			break;
		case R.id.new_record_child_btn:
			Intent intent = new Intent(this,NewChildRecordActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE == requestCode) {
			if (resultCode == RESULT_OK) {
				// Only a result whose action is ADD_NOTIFY_UPDATE triggers a reload; isAdd lets an
				// empty reply clear the list.
				if (data.getAction().equals(ADD_NOTIFY_UPDATE)) {
					isAdd  = true;
					isRefresh = true;
					pageIndex = 1;
					getChildRecordInfo(pageIndex);
				}
			}
		}
	}

	/**
	 * Sleeps 50 ms off the UI thread, then on the UI thread completes the refresh animation and
	 * tells the user there is no more data.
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
	/**
	 * 是否还有分页
	 * @return
	 */
	private boolean isHasNextPage() {
		// FIXME 20只是服务端的其中一个变量，这里最好应判断total/pageSize
		return currentPageSize >= 20;
	}
}
