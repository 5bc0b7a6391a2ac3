/*
 * Paged list of notices, twenty rows per request to the messages search service, with pull-down to
 * reload from page 1 and pull-up to append the next page. The pull handlers, the request callbacks
 * and remoteCallback share pageIndex, isRefresh and currentPageSize, and together they replace or
 * extend noticeList. Tapping a notice starts its detail screen, and a result code of 1002 from
 * that screen clears the list and reloads page 1.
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
import com.calrorex.sweetbaby.activity.NoticeDetailsAcitvity;
import com.calrorex.sweetbaby.adapter.NoticeAdapter;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.NoticeInfoResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通知信息展示
 * 
 */
public class MessageNoticeFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Size of the last page received; a value below 20 tells isHasNextPage that nothing more is
	 * left.
	 */
	private int currentPageSize;
	private View view;
	private Context context;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Distinguishes a page-1 reload (true) from load-more (false), so only load-more failures roll
	 * pageIndex back.
	 */
	private boolean isRefresh = true;
	private int pageIndex = 1;
	private NoticeAdapter mNoticeAdapter;
	private List<NoticeInfoResponse.NoticeData> noticeList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_message_notice, container, false);
		context = getActivity();
		initWidget();
		getNoticeInfo(pageIndex);
		return view;
	}

	private void initWidget() {
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.notice_lsitview);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mNoticeAdapter = new NoticeAdapter(context);

		noticeList = new ArrayList<NoticeInfoResponse.NoticeData>();

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						isRefresh = true;
						pageIndex = 1;
						getNoticeInfo(pageIndex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only a full previous page allows another request; otherwise GetDataTask
						// closes the indicator and reports there is no more data.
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
							pageIndex++;
							getNoticeInfo(pageIndex);
						} else {
							new GetDataTask().execute();
						}

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int location,
			long arg3) {
		// The pull-to-refresh list counts its header row, so position 1 is the first notice and
		// one is subtracted before indexing noticeList.
		NoticeInfoResponse.NoticeData data = noticeList.get(location - 1);
		Intent intent = new Intent(context, NoticeDetailsAcitvity.class);
		intent.putExtra("noticeInfo", data);
		startActivityForResult(intent, 1002);

	}

	private void getNoticeInfo(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));// 学校id
		map.put("vo.gradesId", SharedPreferencesUtils.get("gradesId", context));// 班级id
		// Besides school, class, phone and token, this request also sends the stored user_id as
		// vo.id.
		map.put("vo.id",
				SharedPreferencesUtils.get("user_id", context));// 用户id
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));// 手机号
		map.put("vo.token", SharedPreferencesUtils.get("token", context));// token
		map.put("page", pageIndex + "");
		map.put("pageSize", "20");
		WaitingProgress
				.getWaitProgree(context)
				.waitDialog(
						"http://www.campus-sign.example:8579/signWS/json/sign/messages_search.ws",
						map, NoticeInfoResponse.class,
						new WaitingProgress.requestCallback() {

							@Override
							public void onSuccess(Object object) {
								mPullRefreshListView.onRefreshComplete();
								// A string result under four characters is a status code, not a
								// NoticeInfoResponse, and is shown through StructUtils.getMsg.
								if (object.toString().length() < 4) {
									Toast.makeText(
											context,
											StructUtils.getMsg(
													object.toString(), context),
											3000).show();
									// Rolling back keeps paging in step: a rejected page 2 returns
									// pageIndex to 1, so the next pull-up asks for page 2 again.
									if (!isRefresh) {
										MessageNoticeFragment.this.pageIndex--;
									}
								} else {
									NoticeInfoResponse response = (NoticeInfoResponse) object;
									if (response.getStatus().equals("0")) {
										Log.i("通知获取数据成功",
												response.toString());
										remoteCallback(response);

									} else {
										Toast.makeText(
												context,
												StructUtils.getMsg(
														response.getStatus(),
														context), 3000).show();
										if (!isRefresh) {
											MessageNoticeFragment.this.pageIndex--;
										}
									}

								}
							}

							@Override
							public void onFailure() {
								mPullRefreshListView.onRefreshComplete();
								// Unlike the rejected-status paths, a failed request also shows a
								// toast before the page rollback.
								Toast.makeText(context, "通知数据获取失败", 3000).show();
								if (!isRefresh) {
									MessageNoticeFragment.this.pageIndex--;
								}
							}
						});

	}

	private void remoteCallback(NoticeInfoResponse response) {
		// On page 1 the response list becomes noticeList itself and the adapter is reattached;
		// later pages are appended and currentPageSize records only the new page's size.
		if (isRefresh && pageIndex == 1) {
			noticeList = response.getData();
			currentPageSize = noticeList.size();
			mNoticeAdapter.setList(noticeList);
			mPullRefreshListView.setAdapter(mNoticeAdapter);
		} else {
			noticeList.addAll(response.getData());
			currentPageSize = response.getData().size();
			mNoticeAdapter.setList(noticeList);
		}

	}

	/**
	 * Pull-up with no next page: after a 50 ms background pause, onPostExecute ends the refresh on
	 * the UI thread and shows the no-more-data toast.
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
		// Only resultCode is checked; a value of 1002 empties noticeList and reloads from page 1.
		if(resultCode==1002){
			noticeList.clear();
			isRefresh = true;
			pageIndex = 1;
			getNoticeInfo(pageIndex);
		}
	}

	private boolean isHasNextPage() {
		boolean flag = true;
		// Same end-of-data rule as the page size: 20 rows means another page may exist, and fewer
		// means stop.
		if (currentPageSize < 20) {
			flag = false;
		}
		return flag;
	}

}
