/*
 * Shows a paged list of a baby's sign-in records with pull-to-refresh in both directions, and sets
 * up the shared image loader. onCreate builds the widgets, configures ImageLoader and requests
 * page 1. Each request goes through getBabySignInfo, and a successful reply reaches
 * remoteCallback. The isRefresh, pageIndex and currentPageSize fields are shared between the pull
 * listeners and remoteCallback. They decide whether a reply replaces the list or is appended to
 * it, and whether another page can be asked for.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.ChildSignAdapter;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.BabySignResponse;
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
import java.util.List;

public class ChildSignActivity extends BaseActivity {
	private PullToRefreshListView mPullRefreshListView;
	private ChildSignAdapter mChildSignAdapter;
	/**
	 * Holds every page loaded so far; it is replaced on a page-1 refresh and grown on each later
	 * page.
	 */
	private ArrayList<BabySignResponse.BabySignData> signData;
	private LayoutInflater layoutInflater;
	private TextView statusLine, signNum;
	private Context context;
	private List<String> signList;
	private boolean isRefresh = true;// 是下拉还是上拉 如果是下拉等于true
										// 如果是上拉 等于false
	private int pageIndex = 1;
	/**
	 * Item count of the most recent reply; it stays 0 until the first reply arrives, so an early
	 * pull-up reports no more data.
	 */
	private int currentPageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childsign);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = this;
		initWidget();
		// The loader runs 3 threads at reduced priority with LIFO order, so the newest requests
		// load first. It keeps a 2 MB frequency-limited memory cache and a disc cache in the app
		// cache directory, and gives downloads a 5 s connect and 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(this.getCacheDir()))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
		getBabySignInfo(pageIndex);
	}
	@Override
	public void initWidget() {
		// The header is inflated with no parent, so signNum lives in the header and not in the
		// activity layout.
		View layout = layoutInflater.inflate(R.layout.activity_childsign_addheader, null);
		findViewById(R.id.select_sign_btn).setOnClickListener(this);
		findViewById(R.id.childsign_back_btn).setOnClickListener(this);
		signNum = (TextView) layout.findViewById(R.id.yi_sign_num);
		statusLine = (TextView) findViewById(R.id.status_line_image);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.childsign_listview);
		// The header is added here, before remoteCallback first calls setAdapter, which ListView
		// requires on older Android versions.
		mPullRefreshListView.getRefreshableView().addHeaderView(layout);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mChildSignAdapter = new ChildSignAdapter(this);
		signData = new ArrayList<BabySignResponse.BabySignData>();
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// A pull-down always restarts from page 1, and with isRefresh true the reply
				// replaces the list instead of being appended.
				pageIndex = 1;
				getBabySignInfo(pageIndex);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A next page is fetched only if the last page was full. Otherwise GetDataTask
				// just closes the indicator and shows a toast.
				if (isHasNextPage()) {
					String label = DateUtils.formatDateTime(
							context.getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					isRefresh = false;
					// pageIndex is advanced before the request, and remoteCallback reads it to
					// choose append mode; after pages 1 and 2, a pull-up asks for page 3.
					pageIndex++;
					getBabySignInfo(pageIndex);
				} else {
					new GetDataTask().execute();
				}
			}
		});
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.childsign_back_btn:
			finish();
			break;
		case R.id.select_sign_btn:
			Intent intent = new Intent(this,SelectSignActivity.class);
			// Passes only the records loaded so far, not the full set on the server.
			intent.putExtra("signData",signData);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void getBabySignInfo(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.babyId", SharedPreferencesUtils.get("babyId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		// page is 1-based, and pageSize must stay equal to the 15 that isHasNextPage compares
		// against.
		map.put("page", pageIndex + "");
		map.put("pageSize", "15");
		WaitingProgress.getWaitProgree(this).waitDialog(
				"http://api.example:8579/signWS/json/sign/sign_search.ws", map, BabySignResponse.class,
				new WaitingProgress.requestCallback() {
					@Override
					public void onSuccess(Object object) {
						// The refresh indicator is closed on success and failure alike, before the
						// reply is checked.
						mPullRefreshListView.onRefreshComplete();
						// A reply whose string form is shorter than four characters is passed to
						// StructUtils.getMsg and shown as a toast, the same path a non-"0" status
						// takes.
						if (object.toString().length() < 4) {
							Toast.makeText(context,StructUtils.getMsg(object.toString(), context), 3000).show();
							return;
						} else {
							BabySignResponse babySignResponse = (BabySignResponse) object;
							if (babySignResponse.getStatus().equals("0")) {
								Log.i("小孩签到获取数据成功", babySignResponse.toString());
								remoteCallback(babySignResponse);
							} else {
								Toast.makeText(context,StructUtils.getMsg(babySignResponse.getStatus(), context),3000).show();
							}
						}
					}
					@Override
					public void onFailure() {
						mPullRefreshListView.onRefreshComplete();
					}
				});
	}
	private void remoteCallback(BabySignResponse babySignResponse) {
		// The count in the header is refreshed from expand3 on every successful page, appended
		// ones included.
		signNum.setText(babySignResponse.getExpand3());
		// Page 1 from a pull-down or the first load replaces the data and attaches the adapter.
		// Any other page is added to the end of the existing list.
		if (isRefresh && pageIndex == 1) {
			signData = babySignResponse.getData();
			currentPageSize = babySignResponse.getData().size();
			mChildSignAdapter.setList(signData);
			mPullRefreshListView.setAdapter(mChildSignAdapter);
		} else {
			signData.addAll(babySignResponse.getData());
			currentPageSize = babySignResponse.getData().size();
			mChildSignAdapter.setList(signData);
		}
	}
	// 判断是否还有下一页
	private boolean isHasNextPage() {
		// A page with fewer than 15 items is taken as the last one: 15 items gives true, 7 gives
		// false.
		if (currentPageSize < 15) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Pauses 50 ms off the UI thread and then, in onPostExecute on the UI thread, closes the
	 * pull-up indicator after the refresh listener has already returned.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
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
			mPullRefreshListView.onRefreshComplete();
			Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
		}
	}
}
