/*
 * Hosts a ViewPager whose only page is a HomeFragment, supplied by a state-saving pager adapter,
 * and registers itself as the pager's page-change listener. onCreateView inflates the layout,
 * finds the pager and then wires the adapter and offscreen limit, so the view must exist before
 * viewPageInit runs. When built with type 2, it also prepares a logout confirmation dialog. That
 * dialog's confirm action clears the login flag, opens the login screen and finishes the host
 * activity.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.dialog.AnimDialog;
import com.calrorex.sweetbaby.fragment.HomeFragment;

import galvalio.taobao.openimui.demo.DemoApplication;

public class HomePageFragment extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener {

	private FragMentAdapter adapter;
	private ViewPager viewPager;
	private View view;
	private Context mContext;
	private int type;
	
	public HomePageFragment() {
	}

	/**
	 * Only viewPageInit reads type, and the no-argument constructor leaves it at 0, so a fragment
	 * built through that constructor never takes the logout path.
	 */
	public HomePageFragment(int type) {
		this.type = type;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_homepage, container, false);
		// initData casts this to FragmentActivity to reach its support fragment manager, so the
		// host must be one.
		mContext = getActivity();
		initWidget();
		viewPageInit();
		return view;
	}
	public void initWidget() {
		viewPager = (ViewPager) view.findViewById(R.id.viewpager_message);
	}

	public void viewPageInit() {
		initData();
		viewPager.setOnPageChangeListener(this);
		// With a single page, keeping two neighbours alive on each side has no visible effect.
		viewPager.setOffscreenPageLimit(2);
		// type 2 means the user asked to log out
		if(type==2){
			loginOut();
		}
	}
	private void loginOut(){
		AnimDialog dialog=new AnimDialog(getActivity(), 1);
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
				// The host is cast to MainActivity, so this confirm action throws
				// ClassCastException under any other host activity.
				Intent logoutIntent=new Intent(getActivity(),LoginActivity.class);
				logoutIntent.putExtra("send_notify_cancel", "send_notify_cancel");
				DemoApplication.isLogin=false;
				startActivity(logoutIntent);
				((MainActivity)getActivity()).finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
	}

	private class FragMentAdapter extends FragmentStatePagerAdapter {

		public FragMentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 returns null, but getCount reports one page, so the pager
			// only requests position 0.
			Fragment frag = null;
			switch (position) {
			case 0:
				frag = new HomeFragment();
				break;

			default:
				break;
			}
			return frag;
		}

		@Override
		public int getCount() {
			return 1;
		}

	}

	private void initData() {
		// The adapter uses the activity's fragment manager rather than this fragment's child
		// manager, so the HomeFragment page is managed at activity level.
		adapter = new FragMentAdapter(
				((FragmentActivity) mContext).getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	private void switchTitle(int index) {
		viewPager.setCurrentItem(index);
	}

}
