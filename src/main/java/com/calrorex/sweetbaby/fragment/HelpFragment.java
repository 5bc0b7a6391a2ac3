/*
 * Works like the about screen but inflates fragment_help: tapping about_left_img asks the host,
 * which must be a MainActivity, to open its menu.
 */
package com.calrorex.sweetbaby.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.activity.MainActivity;

/**
 * 帮助
 */
public class HelpFragment extends Fragment implements View.OnClickListener {
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_help, container, false);
		initWidget();
		return contentView;
	}

	private void initWidget() {
		// fragment_help must contain a view with the about_left_img id, or findViewById returns
		// null and this call throws.
		contentView.findViewById(R.id.about_left_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_left_img:
			((MainActivity) getActivity()).openMenu();
			break;
		default:
			break;
		}
	}
}
