/*
 * Shows a school page: the school name and icon come from SharedPreferences, and an HTML string
 * passed at construction is shown in a WebView. The string is carried in the arguments Bundle, and
 * onCreateView reads it from there rather than from the field, so it is still there when the
 * framework rebuilds the fragment through the empty constructor.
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

public class DataFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private View contentView;
	private ImageView schoolIcon;
	private WebView mWebView;
	private TextView school_name_data;
	private String contentString;

	public DataFragment() {
	}

	/**
	 * Stores the HTML under the key contentString. onCreateView needs this argument, because it
	 * calls getArguments without checking for null.
	 */
	public DataFragment(String contentString) {
		this.contentString = contentString;
		Bundle args = new Bundle();
		args.putString("contentString", contentString);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		contentString = getArguments().getString("contentString");
		contentView = inflater.inflate(R.layout.fragment_data, container, false);
		initWidget();

		return contentView;
	}

	private void initWidget() {

		school_name_data = (TextView) contentView
				.findViewById(R.id.school_name_data);
		school_name_data.setText(SharedPreferencesUtils.get("cd_name", context));
		schoolIcon = (ImageView) contentView
				.findViewById(R.id.imageicon_school_data);
		// An empty cd_icon hides the image. Otherwise the URL is headurl followed directly by
		// cd_icon, so headurl base/ and cd_icon a.png load base/a.png.
		if (!SharedPreferencesUtils.get("cd_icon", context).equals("")) {

			String headUrl = SharedPreferencesUtils.get("headurl", context);
			String schoolIocn = SharedPreferencesUtils.get("cd_icon", context);
			Picasso.with(context).load(headUrl + schoolIocn).into(schoolIcon);
		} else {
			schoolIcon.setVisibility(View.GONE);
		}

		mWebView = (WebView) contentView.findViewById(R.id.data_webview);
		// The HTML is loaded with UTF-8 encoding and a null base URL, so relative links in it have
		// no site to resolve against.
		mWebView.loadDataWithBaseURL(null, contentString, "text/html",
				"UTF-8", null);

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
