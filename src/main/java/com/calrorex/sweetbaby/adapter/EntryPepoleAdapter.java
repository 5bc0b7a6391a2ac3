/*
 * Shows one text row per entry record, holding that entry's baby name, using the entry_pepole_item
 * layout. setList replaces the list and notifies the view, and getCount returns zero until a list
 * is set. getView inflates a row once, keeps its TextView in a GridHolder tag, and rewrites the
 * name each time the row is bound.
 */
package com.calrorex.sweetbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.response.EntryPepoleListResponse.EntryPepoleData;

import java.util.List;

public class EntryPepoleAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<EntryPepoleData> entryPepoleList;

	public EntryPepoleAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(List<EntryPepoleData> entryPepoleList) {
		this.entryPepoleList = entryPepoleList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return entryPepoleList!=null?entryPepoleList.size():0;
	}

	@Override
	public Object getItem(int index) {
		return entryPepoleList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		// Inflating with a null parent means the row's layout parameters are not resolved against
		// the list. Recycled rows skip inflation and reuse the tagged holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.entry_pepole_item, null);
			holder = new GridHolder();
			holder.entryName = (TextView) convertView.findViewById(R.id.entry_pepole_text);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		EntryPepoleData entryInfo = entryPepoleList.get(location);
		if (entryInfo != null) {
			holder.entryName.setText(entryInfo.getBabyName());
		}
		return convertView;
	}

	private class GridHolder {
		private TextView entryName;

	}

}
