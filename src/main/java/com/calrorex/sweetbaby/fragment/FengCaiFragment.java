/*
 * Shows a school showcase page. The school name and icon are read from SharedPreferences, and HTML
 * handed over at construction travels through the arguments Bundle and is shown in a WebView set
 * to narrow its columns.
 */
package com.calrorex.sweetbaby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;

public class FengCaiFragment  extends Fragment implements View.OnClickListener{
	private Context context;
	private View contentView;
	private ImageView schoolIcon_image;
	private WebView mWebView;
	private TextView school_name;
	private String contentString;

	public FengCaiFragment() {
	}

	/**
	 * Copies the HTML into the arguments under contentString; onCreateView reads it back from
	 * there and needs it to be present.
	 */
	public FengCaiFragment(String contentString) {
		this.contentString=contentString;
		Bundle args = new Bundle();
		args.putString("contentString", contentString);
		setArguments(args);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		contentString = getArguments().getString("contentString");
		contentView = inflater.inflate(R.layout.fragment_fengcai,
				container, false);
		initWidget();
		return contentView;
	}
	
	private void initWidget() {

		school_name = (TextView)contentView.findViewById(R.id.school_name_fengcai);
		school_name.setText(SharedPreferencesUtils.get("cd_name", context));
		schoolIcon_image = (ImageView)contentView.findViewById(R.id.imageicon_image_fengcai);
		
		// If cd_icon is empty the icon is hidden. Otherwise Picasso loads headurl and cd_icon
		// joined with no separator, so base/ and b.png give base/b.png.
		if(!SharedPreferencesUtils.get("cd_icon", context).equals("")){
			
			String headUrl = SharedPreferencesUtils.get("headurl", context);
			String schoolIocn = SharedPreferencesUtils.get("cd_icon", context);
			Picasso.with(context)
			.load(headUrl+schoolIocn)
			.into(schoolIcon_image);
		}else{
			schoolIcon_image.setVisibility(View.GONE);
		}
		
		mWebView = (WebView)contentView.findViewById(R.id.fengcai_webview);
		WebSettings mSettings = mWebView.getSettings();
		// NARROW_COLUMNS lets the WebView narrow text columns where it can so they fit the screen
		// width.
		mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.loadDataWithBaseURL(null, contentString, "text/html",
				"UTF-8", null);
	


	}

	/**
	 * The switch has only a default branch, so every click reaching this method does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;

		}
		
	}

}
