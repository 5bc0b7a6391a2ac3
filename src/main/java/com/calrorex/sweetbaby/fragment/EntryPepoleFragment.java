/*
 * Lists the people in an activity in a GridView through EntryPepoleAdapter. The starting list is
 * passed at construction, carried in the arguments Bundle as a Serializable, and given to the
 * adapter in initWidget. ParticipateList can ask the server for page 1 with a page size of 20,
 * using the stored phone and token. When the reply has status 0, remoteCallback adds the returned
 * entries to the same list and attaches the adapter again.
 */
package com.calrorex.sweetbaby.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.EntryPepoleAdapter;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.ActivityInfoResponse;
import com.calrorex.sweetbaby.response.EntryPepoleListResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class EntryPepoleFragment extends Fragment {
	private View view;
	private Context context;
	private ActivityInfoResponse.ActivityData activityInfo;
	private TextView currentDate, entryPepole;
	private String date;
	private GridView mGridView;
	private EntryPepoleAdapter mEntryPepoleAdapter;
	private List<EntryPepoleListResponse.EntryPepoleData> entryPepoleList;

	public EntryPepoleFragment() {
	}

	/**
	 * The list is cast to Serializable for the Bundle, so the caller must pass a serializable List
	 * such as ArrayList, or the cast throws.
	 */
	public EntryPepoleFragment(
			List<EntryPepoleListResponse.EntryPepoleData> entryPepoleList) {
		this.entryPepoleList = entryPepoleList;
		Bundle args = new Bundle();
		args.putSerializable("entryPepoleList", (Serializable) entryPepoleList);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_entry_pepole, container,
				false);
		this.context = getActivity();
		// Reads the list back from the arguments instead of relying on the field, so it is also
		// set when the framework rebuilds the fragment with the empty constructor.
		entryPepoleList = (List<EntryPepoleListResponse.EntryPepoleData>) getArguments().getSerializable("entryPepoleList");
		initWidget();

		return view;
	}

	@SuppressLint("SimpleDateFormat")
	private void initWidget() {

		currentDate = (TextView) view.findViewById(R.id.current_date);
		entryPepole = (TextView) view.findViewById(R.id.entry_pepole);
		mGridView = (GridView) view.findViewById(R.id.entry_pepole_gridview);

		mEntryPepoleAdapter = new EntryPepoleAdapter(context);
		mEntryPepoleAdapter.setList(entryPepoleList);
		mGridView.setAdapter(mEntryPepoleAdapter);

	}

	private void ParticipateList() {
		HashMap<String, String> map = new HashMap<String, String>();
		// activityInfo must be set before this call, because its id is read without a null check.
		map.put("vo.activityId", activityInfo.getId());
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));

		map.put("page", "1");
		map.put("pageSize", "20");

		WaitingProgress.getWaitProgree(context).waitDialog(
				HttpConfig.participateList,
				map, EntryPepoleListResponse.class,
				new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						// A result whose text is shorter than four characters is treated as a bare
						// status code and turned into a message by StructUtils.getMsg. Longer
						// results are cast to EntryPepoleListResponse and their status is checked.
						if (object.toString().length() < 4) {

							Toast.makeText(
									context,
									StructUtils.getMsg(object.toString(),
											context), 3000).show();
						} else {
							EntryPepoleListResponse mListResponse = (EntryPepoleListResponse) object;
							if (mListResponse.getStatus().equals("0")) {

								Log.i("参加人员列表获取数据成功",
										mListResponse.toString());
								remoteCallback(mListResponse);

							} else {
								Toast.makeText(
										context,
										StructUtils.getMsg(
												mListResponse.getStatus(),
												context), 3000).show();
							}
						}
					}

					@Override
					public void onFailure() {
					}
				});
	}

	private void remoteCallback(EntryPepoleListResponse response) {
		// The text from getExpand3 goes into the entry_pepole label. Entries are added to the list
		// rather than replacing it, so repeated calls keep adding to it.
		entryPepole.setText(response.getExpand3());
		for (int i = 0; i < response.getData().size(); i++) {
			entryPepoleList.add(response.getData().get(i));
		}
		// Setting the adapter again makes the GridView rebuild its items from the larger list.
		mEntryPepoleAdapter.setList(entryPepoleList);
		mGridView.setAdapter(mEntryPepoleAdapter);
		
	}

}
