/*
 * A fragment that shows the school's news as a pull-to-refresh list, fetched 20 items per page.
 * onCreateView builds the list and requests page 1. Pulling down reloads page 1; pulling up asks
 * for the next page only when the last page came back full, and otherwise just ends the gesture
 * with a "no more data" toast. isRefresh, pageIndex and currentPageSize are shared between the
 * pull handlers, the request callbacks and remoteCallback, which either replaces or extends
 * newsList. Tapping a row opens CampusNewsDetailsAcitvity with that item.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.NewsAdapter;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.NewsListResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CampusNewsActivity extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {

	private Context context;
	private PullToRefreshListView mPullToRefreshListView;
	private NewsAdapter mNewsAdapter;
	private List<NewsListResponse.NewsData> newsList;
	/**
	 * True for a first-page load and false for a load-more; remoteCallback uses it to decide
	 * whether results replace or extend the list, and onFailure uses it to decide whether to roll
	 * back pageIndex.
	 */
	private boolean isRefresh = true;
	/**
	 * One-based page number sent as the page parameter.
	 */
	private int pageIndex = 1;
	/**
	 * Item count of the most recently received page, read by isHasNextPage.
	 */
	private int currentPageSize;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_news_list, container,
				false);
		context = getActivity();
		initWidget();
		newsList(pageIndex);
		return contentView;
	}

	public void initWidget() {
		mPullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.news_lsitview);
		mPullToRefreshListView.setOnItemClickListener(this);

		// BOTH enables pulling down to reload and pulling up to load more.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mNewsAdapter = new NewsAdapter(context);
		// Starts empty so that a status "0" reply or an append has a list to work on before the
		// first page arrives.
		newsList = new ArrayList<NewsListResponse.NewsData>();
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						pageIndex = 1;
						newsList(pageIndex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, a last page of 20 items allows loading the next page; a
						// page of 13 does not, and the else branch just closes the gesture.
						if (isHasNextPage()) {
							String label = DateUtils.formatDateTime(
									context.getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							// 更新最后一次刷新的时间
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							isRefresh = false;
							// Incremented before the request; onFailure undoes it so that a retry
							// asks for the same page.
							pageIndex++;
							newsList(pageIndex);
						} else {
							// The gesture is ended from onPostExecute after a 50 ms background
							// pause rather than directly inside this callback.
							new GetDataTask().execute();
						}
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 新闻列表
	 */
	private void newsList(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		// The page size of 20 sent here is the threshold isHasNextPage compares against, so the
		// two must stay equal.
		map.put("page", pageIndex + "");
		map.put("pageSize", 20 + "");
		WaitingProgress.getWaitProgree(context)
				.waitDialog("http://school.example:8579/signWS/json/sign/news_search.ws",
						map, NewsListResponse.class,
						new WaitingProgress.requestCallback() {

							@Override
							public void onSuccess(Object object) {
								// Ends the refresh animation whatever the reply.
								mPullToRefreshListView.onRefreshComplete();
								if (object.toString().length() < 4) {
									Toast.makeText(
											context,
											StructUtils.getMsg(object
													.toString(), context),
											3000).show();
									// A bare status of "0" empties the list and reattaches the
									// adapter so that no old rows remain.
									if (object.toString().equals("0")) {
										newsList.clear();
										mNewsAdapter.setList(newsList);
										mNewsAdapter.notifyDataSetChanged();
										mPullToRefreshListView
										.setAdapter(mNewsAdapter);
									}
								} else {
									NewsListResponse r = (NewsListResponse) object;
									if (r.getStatus().equals("0")) {
										Log.i("新闻列表获取成功", r.toString());
										remoteCallback(r);
									} else {
										Toast.makeText(
												context,
												StructUtils.getMsg(
														r.getStatus(), context),
												3000).show();
									}
								}
							}

							@Override
							public void onFailure() {
								mPullToRefreshListView.onRefreshComplete();
								if (!isRefresh) {
									// Rolls back the increment made in onPullUpToRefresh;
									// first-page loads keep pageIndex at 1.
									CampusNewsActivity.this.pageIndex--;
								}
							}
						});

	}
	
	private void remoteCallback(NewsListResponse response) {

		// First-page data replaces newsList and the adapter is attached; later pages are appended
		// to the same list, which is handed to the adapter again.
		if (isRefresh && pageIndex == 1) {
			newsList = response.getData();
			currentPageSize = response.getData().size();
			mNewsAdapter.setList(newsList);
			mPullToRefreshListView.setAdapter(mNewsAdapter);
		} else {
			newsList.addAll(response.getData());
			currentPageSize = response.getData().size();
			mNewsAdapter.setList(newsList);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		// The list's positions include one leading row before the news items, so location 1 maps
		// to newsList index 0.
		NewsListResponse.NewsData newsDataInfo = newsList.get(location -1);
		Intent intent = new Intent(context, CampusNewsDetailsAcitvity.class);
		// The tapped item is passed as a serializable extra under newsDataInfo, the key the detail
		// screen reads.
		intent.putExtra("newsDataInfo", newsDataInfo);
		startActivityForResult(intent, 1002);
	}

	/**
	 * 判断是否有下一页数据
	 * 
	 * @return
	 */
	private boolean isHasNextPage() {
		// Compared with the page size of 20 sent in newsList: a full page means there may be more.
		return currentPageSize >= 20;
	}

	/**
	 * Closes the pull-up gesture when no further page exists: it sleeps 50 ms off the UI thread,
	 * then on the UI thread ends the refresh and shows a "no more data" toast.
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
			mPullToRefreshListView.onRefreshComplete();
			Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
		}
	}

}
