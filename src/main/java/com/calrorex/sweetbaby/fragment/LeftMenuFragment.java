/*
 * Side menu that swaps the main content area: each of its six rows, when tapped, builds a fresh
 * fragment, replaces whatever sits in R.id.fragment_first through one transaction, then asks the
 * hosting MainActivity to close the menu. Views and click listeners are wired once from
 * onCreateView, and the class relies on being attached to a MainActivity.
 */
package com.calrorex.sweetbaby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.activity.HomePageFragment;
import com.calrorex.sweetbaby.activity.MainActivity;

public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	private MainActivity mainActivity;
	private View contentView;
	private Context context;

	private RelativeLayout home;
	private RelativeLayout updatPwd;
	private RelativeLayout help;
	private RelativeLayout suggestion;
	private RelativeLayout about;
	private RelativeLayout cancelLogin;
	private TextView nickNameTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_leftmenu_layout,
				container, false);
		initWidget(contentView);

		return contentView;
	}

	private void initWidget(View view) {
		context = getActivity();
		// The cast throws ClassCastException if the host activity is not a MainActivity; the
		// reference is kept so onClick can call closeMenu.
		mainActivity = (MainActivity) getActivity();
		home = (RelativeLayout) view.findViewById(R.id.home);
		updatPwd = (RelativeLayout) view.findViewById(R.id.update_pwd);
		help = (RelativeLayout) view.findViewById(R.id.help);
		suggestion = (RelativeLayout) view.findViewById(R.id.suggestion);
		about = (RelativeLayout) view.findViewById(R.id.about);
		cancelLogin = (RelativeLayout) view.findViewById(R.id.cancel_login);
		updatPwd.setOnClickListener(this);
		help.setOnClickListener(this);
		suggestion.setOnClickListener(this);
		about.setOnClickListener(this);
		cancelLogin.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new transaction is started for every click; home and cancel_login both produce a
		// HomePageFragment, told apart only by the constructor argument 1 or 2.
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = null;
		switch (v.getId()) {
		case R.id.home:
			fragment = new HomePageFragment(1);
			break;
		case R.id.update_pwd:
			fragment = new UpatePasswordFragment();
			break;
		case R.id.help:
			fragment = new HelpFragment();
			break;
		case R.id.suggestion:
			fragment = new SuggestionFragment();
			break;
		case R.id.about:
			fragment = new AboutFragment();
			break;
		case R.id.cancel_login:
			fragment = new HomePageFragment(2);
			break;
		default:
			break;
		}

		ft.replace(R.id.fragment_first, fragment);
		ft.commit();

		// Commit schedules the replacement rather than performing it here, and the menu is closed
		// right after within the same click.
		mainActivity.closeMenu();
	}

}
