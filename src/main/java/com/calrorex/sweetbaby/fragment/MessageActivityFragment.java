/*
 * Paged list of activity records fetched from the sign service, twenty per page, with pull-down to
 * reload and pull-up to load more. pageIndex, isRefresh and currentPageSize are shared by the pull
 * listener, the request callbacks and remoteCallback: a pull sets the flags, getActivityInfo sends
 * the request, and the callback either replaces or extends activityDataList or rolls pageIndex
 * back. Tapping a row opens its detail screen, and a result code of 100 from that screen triggers
 * a full reload.
 */
package com.calrorex.sweetbaby.fragment;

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
import com.calrorex.sweetbaby.activity.ExerciseDetailsActivity;
import com.calrorex.sweetbaby.adapter.MessageActivityAdapter;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.ActivityInfoResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动信息展示
 * 
 */
public class MessageActivityFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Row count of the most recent page; isHasNextPage compares it with the page size of 20.
	 */
	private int currentPageSize;
	private View view;
	private Context context;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * True for a first-page load or pull-down, false for load-more; the callbacks read it to
	 * decide whether to undo a page increment.
	 */
	private boolean isRefresh = true;
	private int pageIndex = 1;
	private MessageActivityAdapter mMessageActivityAdapter;
	private ArrayList<ActivityInfoResponse.ActivityData> activityDataList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_message_activity, container, false);
		context = getActivity();
		initWidget();
		getActivityInfo(pageIndex);
		return view;
	}

	private void initWidget() {

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.activity_listview);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mMessageActivityAdapter = new MessageActivityAdapter(context);

		activityDataList = new ArrayList<ActivityInfoResponse.ActivityData>();

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						pageIndex = 1;
						getActivityInfo(pageIndex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Load more only when the previous page came back full; otherwise the
						// refresh indicator still has to be dismissed, which GetDataTask does.
						if (isHasNextPage()) {
							String label = DateUtils
									.formatDateTime(
											context.getApplicationContext(),
											System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME
													| DateUtils.FORMAT_SHOW_DATE
													| DateUtils.FORMAT_ABBREV_ALL);

							// Update the LastUpdatedLabel
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							isRefresh = false;
							// The index moves forward before the request is sent; a failed or
							// rejected load decrements it again.
							pageIndex++;
							getActivityInfo(pageIndex);
						} else {
							new GetDataTask().execute();
						}

					}
				});
	}

	private void getActivityInfo(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));// 学校id
		map.put("vo.gradesId", SharedPreferencesUtils.get("gradesId", context));// 班级id
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));// 手机号
		map.put("vo.token", SharedPreferencesUtils.get("token", context));// token
		map.put("page", pageIndex + "");
		map.put("pageSize", "20");
		WaitingProgress
				.getWaitProgree(context)
				.waitDialog(
						"http://www.campus-sign.example:8579/signWS/json/sign/activity_search.ws",
						map, ActivityInfoResponse.class,
						new WaitingProgress.requestCallback() {

							@Override
							public void onSuccess(Object object) {
								mPullRefreshListView.onRefreshComplete();
								// A result whose string form is shorter than four characters is
								// treated as a status code rather than a parsed response, and
								// StructUtils.getMsg turns it into the toast text.
								if (object.toString().length() < 4) {
									Toast.makeText(
											context,
											StructUtils.getMsg(
													object.toString(), context),
											3000).show();
									// Undo the load-more increment so the same page is asked for
									// again: if page 3 fails, pageIndex drops back to 2, and the
									// next pull-up requests 3 once more.
									if (!isRefresh) {
										MessageActivityFragment.this.pageIndex--;
									}
								} else {
									ActivityInfoResponse response = (ActivityInfoResponse) object;
									// Status "0" marks success; any other status is shown as a
									// message, with the same rollback as above.
									if (response.getStatus().equals("0")) {
										Log.i("活动消息获取数据成功",
												response.toString());
										remoteCallback(response);

									} else {
										Toast.makeText(
												context,
												StructUtils.getMsg(
														response.getStatus(),
														context), 3000).show();
										if (!isRefresh) {
											MessageActivityFragment.this.pageIndex--;
										}
									}

								}
							}

							@Override
							public void onFailure() {
								// Failure stops the refresh animation and rolls the page back
								// without showing a toast.
								mPullRefreshListView.onRefreshComplete();
								if (!isRefresh) {
									MessageActivityFragment.this.pageIndex--;
								}
							}
						});
	}

	private void remoteCallback(ActivityInfoResponse response) {
		// A first-page load replaces the list with the response's own list and reattaches the
		// adapter; any other load appends to the current list and hands it to the adapter again.
		if (isRefresh && pageIndex == 1) {
			activityDataList = response.getData();
			currentPageSize = response.getData().size();
			mMessageActivityAdapter.setList(activityDataList);
			mPullRefreshListView.setAdapter(mMessageActivityAdapter);
		} else {
			activityDataList.addAll(response.getData());
			currentPageSize = response.getData().size();
			mMessageActivityAdapter.setList(activityDataList);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int postion,
			long id) {
		// Subtracts one because the pull-to-refresh list places a header row ahead of the data, so
		// the first record arrives as position 1.
		ActivityInfoResponse.ActivityData data = activityDataList.get(postion - 1);
		Intent intent = new Intent(context, ExerciseDetailsActivity.class);
		intent.putExtra("activityInfo", data);
		startActivityForResult(intent, 1001);

	}

	/**
	 * Finishes a pull-up when there is no next page: after a 50 ms pause on a background thread,
	 * onPostExecute on the UI thread ends the refresh and shows the no-more-data toast.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100) {
			isRefresh = true;
			pageIndex = 1;
			getActivityInfo(pageIndex);
		}
	}

	private boolean isHasNextPage() {
		boolean flag = true;
		// A short page marks the end: 20 rows gives true and 13 gives false; with exactly 40
		// records a third page is still requested and returns 0 rows, which stops further loads.
		if (currentPageSize < 20) {
			flag = false;
		}
		return flag;
	}

}
