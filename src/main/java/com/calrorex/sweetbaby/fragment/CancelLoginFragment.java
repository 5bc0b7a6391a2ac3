/*
 * Builds the logout screen: onCreateView inflates the layout, makes the left image open the host
 * MainActivity's menu, and then sets up an AnimDialog whose confirm action sends the user back to
 * LoginActivity. The dialog is set up inside onCreateView, so a new one is built each time the
 * view is created.
 */
package com.calrorex.sweetbaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.activity.LoginActivity;
import com.calrorex.sweetbaby.activity.MainActivity;
import com.calrorex.sweetbaby.dialog.AnimDialog;

public class CancelLoginFragment extends Fragment implements View.OnClickListener {

	private Context context;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_cancel_login,
				container, false);
		context = getActivity();
		initWidget();

		loginOut();
		
		return contentView;
	}

	private void initWidget() {
		contentView.findViewById(R.id.cancal_login_left_img)
				.setOnClickListener(this);
	}

	/**
	 * Takes the dialog's title and message from string resources. The cancel listener is empty, so
	 * cancelling does nothing; confirming starts the login screen.
	 */
	private void loginOut() {
		final AnimDialog dialog = new AnimDialog(getActivity(), 1);
		dialog.setTitle(getResources().getString(R.string.text_exit_app));
		dialog.setMessage(getResources().getString(R.string.text_exitMessage));
		dialog.setCancelLister(new AnimDialog.CancelLister() {

			@Override
			public void onClick() {
			}
		});
		dialog.setConfirmLister(new AnimDialog.ConfirmLister() {

			@Override
			public void onClick() {

				Intent logoutIntent = new Intent(getActivity(),
						LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK empties the current task before LoginActivity
				// starts, so pressing Back on the login screen cannot return to MainActivity or to
				// this fragment.
				logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(logoutIntent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cast assumes the host activity is MainActivity; any other host would throw a
		// ClassCastException here.
		case R.id.cancal_login_left_img:
			((MainActivity) getActivity()).openMenu();
			break;

		default:
			break;
		}
	}

}
