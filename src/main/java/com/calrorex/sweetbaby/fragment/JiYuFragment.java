/*
 * Shows one HTML content string in a WebView under a school header. The school's name and icon
 * come from preferences under "cd_name" and "cd_icon", and the icon path is prefixed with the
 * stored "headurl".
 */
package com.calrorex.sweetbaby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.activity.MainActivity;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

public class JiYuFragment extends Fragment implements View.OnClickListener{
	private View contentView;
	private Context context;
	private String contentString;
	private ImageView schoolIcon_jiyu;
	private TextView school_name;
	private WebView mWebView;
	
	public JiYuFragment() {
	}

	/**
	 * The content is also stored in the arguments bundle, and onCreateView reads it back from
	 * there. It therefore survives a recreation that goes through the no-argument constructor.
	 */
	public JiYuFragment(String contentString) {
		this.contentString = contentString;
		Bundle args = new Bundle();
		args.putString("contentString", contentString);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// This requires arguments to be set, as the one-argument constructor does.
		contentString = getArguments().getString("contentString");
		contentView = inflater.inflate(R.layout.fragment_jiyu, container, false);
		initWidget();
		return contentView;
	}
	
	private void initWidget() {
		school_name = (TextView) contentView.findViewById(R.id.school_name_jiyu);
		school_name.setText(SharedPreferencesUtils.get("cd_name", context));
		schoolIcon_jiyu = (ImageView) contentView.findViewById(R.id.imageicon_image_jiyu);
		// An empty "cd_icon" hides the icon view instead of loading the prefix alone.
		if(!SharedPreferencesUtils.get("cd_icon", context).equals("")){
			String headUrl=SharedPreferencesUtils.get("headurl",context);
			String schoolIocn = SharedPreferencesUtils.get("cd_icon", context);
			Picasso.with(context).load(headUrl+schoolIocn).into(schoolIcon_jiyu);
		}else{
			schoolIcon_jiyu.setVisibility(View.GONE);
		}
		mWebView=(WebView)contentView.findViewById(R.id.jiyu_webview);
		// With a null base URL, the content is rendered as standalone HTML decoded as UTF-8.
		mWebView.loadDataWithBaseURL(null,contentString,  "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the host MainActivity's menu; the host must be a MainActivity for this cast.
		case R.id.about_left_img:
			((MainActivity) getActivity()).openMenu();
			break;
		default:
			break;
		}
	}
}
