/*
 * Fragment that lists the school's teachers in a pull-to-refresh list, fetched twenty per page,
 * and opens a details screen when a row is tapped. onCreateView wires the list through initWidget
 * and requests page 1. Pulling down reloads page 1, and pulling up asks for the next page only if
 * the last page was full. The teacherList callback hands a successful response to remoteCallback,
 * which replaces or extends teacherData, the list onItemClick also indexes into.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.TeacherInfoAdapter;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.dialog.WaitingProgress.requestCallback;
import com.calrorex.sweetbaby.response.TeacherListResponse;
import com.calrorex.sweetbaby.response.TeacherListResponse.TeacherData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CampusTeacherActivity extends Fragment implements
		OnItemClickListener {

	private View contentView;
	private PullToRefreshListView mListView;
	private Context context;
	private TeacherInfoAdapter mTeacherInfoAdapter;
	private ArrayList<TeacherData> teacherData;

	/**
	 * When isRefresh is true and pageIndex is 1, the request is a full reload; when isRefresh is
	 * false, a page is being appended, and a failure undoes its page increment.
	 */
	private boolean isRefresh = true;
	private int pageIndex = 1;
	/**
	 * Row count of the latest page; it stays 0 until the first success, so a pull-up before then
	 * reports no more data.
	 */
	private int currentPageSize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_teacher_list,
				container, false);
		context = getActivity();
		initWidget();
		teacherList(pageIndex);
		return contentView;
	}

	public void initWidget() {
		mListView = (PullToRefreshListView) contentView
				.findViewById(R.id.teacher_lsitview);
		mListView.setOnItemClickListener(this);
		mListView.setMode(Mode.BOTH);
		mTeacherInfoAdapter = new TeacherInfoAdapter(context);
		teacherData = new ArrayList<TeacherData>();
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageIndex = 1;
				teacherList(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (isHasNextPage()) {
					String label = DateUtils.formatDateTime(
							context.getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					isRefresh = false;
					pageIndex++;
					teacherList(pageIndex);
				} else {
					// There is no further page, but the pull-up spinner still has to be stopped,
					// which GetDataTask does along with a notice.
					new GetDataTask().execute();
				}
			}

		});

	}

	/**
	 * The parameter hides the pageIndex field, so onFailure must write
	 * CampusTeacherActivity.this.pageIndex to roll the field back. pageSize 20 matches the
	 * threshold in isHasNextPage.
	 */
	private void teacherList(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		map.put("page", pageIndex + "");
		map.put("pageSize", "20");
		WaitingProgress.getWaitProgree(context).waitDialog(
				"http://api.example:8579/signWS/json/sign/teacher_search.ws",
				map, TeacherListResponse.class,
				new requestCallback() {

					@Override
					public void onSuccess(Object object) {
						mListView.onRefreshComplete();
						// A result under four characters is a bare status code, not a parsed
						// response, and is shown as a message. A code of "0", which is also the
						// success status for a full response, empties the list and re-attaches the
						// adapter.
						if (object.toString().length() < 4) {
							Toast.makeText(context,
									StructUtils.getMsg(object.toString(),
											context), 3000).show();
							if (object.toString().equals("0")) {
								teacherData.clear();
								mTeacherInfoAdapter.setList(teacherData);
								mListView.setAdapter(mTeacherInfoAdapter);
							}
						} else {
							TeacherListResponse r = (TeacherListResponse) object;
							if (r.getStatus().equals("0")) {
								Log.i("教师列表获取成功", r.toString());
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
						mListView.onRefreshComplete();
						// Only an append advanced pageIndex; e.g. a failed page 3 leaves it at 2,
						// so the next pull-up asks for page 3 again.
						if (!isRefresh) {
							CampusTeacherActivity.this.pageIndex--;
						}
					}
				});
	}

	/**
	 * A reload adopts the response's list as teacherData and attaches the adapter. An append adds
	 * rows to that same list and hands it to the adapter again.
	 */
	private void remoteCallback(TeacherListResponse response) {
		// 判断是否为刷新请求
		if (isRefresh && pageIndex == 1) {
			teacherData = response.getData();
			currentPageSize = response.getData().size();
			mTeacherInfoAdapter.setList(teacherData);
			mListView.setAdapter(mTeacherInfoAdapter);
		}
		// 上拉加载
		else {
			teacherData.addAll(response.getData());
			currentPageSize = response.getData().size();
			mTeacherInfoAdapter.setList(teacherData);
		}
	}

	/**
	 * Defers onRefreshComplete until after onPullUpToRefresh has returned: onPostExecute runs on
	 * the main thread once the 50 ms background sleep ends.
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
			mListView.onRefreshComplete();
			Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int location,
			long arg3) {
		// The pull-to-refresh list keeps its header row at position 0, so tapped position 1 is
		// teacherData index 0.
		int pos = location - 1;
		TeacherData teacherInfo = teacherData.get(pos);
		Intent intent = new Intent(context,
				CampusTeacherDetailsAcitvity.class);
		intent.putExtra("teacherInfo", teacherInfo);
		startActivity(intent);
	}

	/**
	 * A full page means more may follow: 20 rows gives true and 13 gives false.
	 */
	private boolean isHasNextPage() {
		if (currentPageSize < 20) {
			return false;
		}
		return true;
	}

}
