/*
 * Bottom sheet of buttons built as a support Fragment that has no layout of its own. Builder packs
 * the cancel title, the other titles and the outside-touch flag into arguments, instantiates the
 * fragment, sets the listener and calls show, which adds it to the back stack. onCreateView builds
 * the sheet in code and attaches it straight to the activity's content view; onDestroyView removes
 * it and reports onDismiss. Clicks on other buttons are turned back into indexes from their view
 * ids, and mDismissed stops a second show or dismiss from taking effect.
 */
package com.calrorex.sweetbaby.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calrorex.sweetbaby.R;

/**
 * 底部弹出的按钮列表（最下面是取消按钮），盖在Activity的内容上。
 * 外观取自当前主题（R.style.ActionSheetStyleIOS7）里的R.attr属性。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	private static final String TAG = "actionSheet";
	/**
	 * The cancel button gets id 100 and the other buttons get 101, 102 and so on; onClick
	 * subtracts 101 to get the index, e.g. id 103 gives index 2.
	 */
	private static final int CANCEL_BUTTON_ID = 100;
	/**
	 * Lies below 100, so it never matches a button id.
	 */
	private static final int BG_VIEW_ID = 10;

	/** 读取的属性，必须按值升序排列 */
	private static final int[] ATTRS = {
			R.attr.actionSheetBackground,
			R.attr.cancelButtonBackground,
			R.attr.otherButtonTopBackground,
			R.attr.otherButtonMiddleBackground,
			R.attr.otherButtonBottomBackground,
			R.attr.otherButtonSingleBackground,
			R.attr.cancelButtonTextColor,
			R.attr.otherButtonTextColor,
			R.attr.actionSheetPadding,
			R.attr.otherButtonSpacing,
			R.attr.cancelButtonMarginTop,
			R.attr.actionSheetTextSize };
	/**
	 * Indexes into ATTRS; each must equal its attribute's position in that array, e.g.
	 * ATTR_PADDING 8 is actionSheetPadding.
	 */
	private static final int ATTR_BACKGROUND = 0;
	private static final int ATTR_CANCEL_BUTTON_BACKGROUND = 1;
	private static final int ATTR_OTHER_BUTTON_TOP_BACKGROUND = 2;
	private static final int ATTR_OTHER_BUTTON_MIDDLE_BACKGROUND = 3;
	private static final int ATTR_OTHER_BUTTON_BOTTOM_BACKGROUND = 4;
	private static final int ATTR_OTHER_BUTTON_SINGLE_BACKGROUND = 5;
	private static final int ATTR_CANCEL_BUTTON_TEXT_COLOR = 6;
	private static final int ATTR_OTHER_BUTTON_TEXT_COLOR = 7;
	private static final int ATTR_PADDING = 8;
	private static final int ATTR_OTHER_BUTTON_SPACING = 9;
	private static final int ATTR_CANCEL_BUTTON_MARGIN_TOP = 10;
	private static final int ATTR_TEXT_SIZE = 11;

	/**
	 * Starts true so the first show proceeds; show sets it false and dismiss sets it true, so a
	 * repeated call does nothing.
	 */
	private boolean mDismissed = true;
	/**
	 * Set directly by Builder.show and not stored in the fragment arguments.
	 */
	private ActionSheetListener mListener;
	/**
	 * Stays true unless an other button was clicked, and is passed to onDismiss as isCancel.
	 */
	private boolean mIsCancel = true;
	private View mView;
	private ViewGroup mGroup;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	private void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		FragmentTransaction ft = manager.beginTransaction();
		// The add has no container id, so the FragmentManager places no view; the sheet is
		// attached by hand in onCreateView. With addToBackStack, the back key and dismiss both
		// remove it by popping.
		ft.add(this, tag);
		ft.addToBackStack(null);
		ft.commit();
	}

	private void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		// Popping removes the fragment, which runs onDestroyView, removes the sheet view and calls
		// onDismiss.
		getFragmentManager().popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = createView();
		// Adding to android.R.id.content lays the sheet over the activity's whole content area,
		// whatever the fragment's host.
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView()
				.findViewById(android.R.id.content);
		mGroup.addView(mView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// The view is removed before the listener hears onDismiss, so the sheet is already gone
		// when the callback runs.
		mGroup.removeView(mView);
		super.onDestroyView();
		if (mListener != null) {
			mListener.onDismiss(this, mIsCancel);
		}
	}

	private View createView() {
		Context context = getActivity();
		// Values come from the style in the theme's actionSheetStyle attribute; anything missing
		// falls back to the default passed to each getter below.
		TypedArray a = context.getTheme().obtainStyledAttributes(null, ATTRS,
				R.attr.actionSheetStyle, 0);
		int padding = a.getDimensionPixelSize(ATTR_PADDING, dp(10));
		int spacing = a.getDimensionPixelSize(ATTR_OTHER_BUTTON_SPACING, 0);
		int cancelMarginTop = a.getDimensionPixelSize(ATTR_CANCEL_BUTTON_MARGIN_TOP, dp(10));
		// Read in pixels and applied with COMPLEX_UNIT_PX, so the size is not scaled a second
		// time; e.g. the 16 dp default at density 2 is 32 px.
		int textSize = a.getDimensionPixelSize(ATTR_TEXT_SIZE, dp(16));

		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// 半透明背景，点击时按setCancelableOnTouchOutside决定是否关闭
		View bg = new View(context);
		// ARGB color: black with alpha 0x88, about half opaque.
		bg.setBackgroundColor(0x88000000);
		bg.setId(BG_VIEW_ID);
		bg.setOnClickListener(this);
		parent.addView(bg, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundDrawable(getDrawable(a, ATTR_BACKGROUND, Color.TRANSPARENT));
		panel.setPadding(padding, padding, padding, padding);

		// With null or empty titles, the panel holds only the cancel button.
		String[] titles = getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				Button bt = new Button(context);
				bt.setId(CANCEL_BUTTON_ID + i + 1);
				bt.setOnClickListener(this);
				bt.setBackgroundDrawable(getOtherButtonBg(a, titles.length, i));
				bt.setText(titles[i]);
				bt.setTextColor(a.getColor(ATTR_OTHER_BUTTON_TEXT_COLOR, 0xFF007AFF));
				bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i > 0) {
					params.topMargin = spacing;
				}
				panel.addView(bt, params);
			}
		}

		Button cancel = new Button(context);
		cancel.setId(CANCEL_BUTTON_ID);
		cancel.setOnClickListener(this);
		cancel.setBackgroundDrawable(getDrawable(a, ATTR_CANCEL_BUTTON_BACKGROUND, Color.WHITE));
		cancel.setText(getArguments().getString(ARG_CANCEL_BUTTON_TITLE));
		cancel.setTextColor(a.getColor(ATTR_CANCEL_BUTTON_TEXT_COLOR, 0xFF007AFF));
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cancel.setTypeface(Typeface.DEFAULT_BOLD);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = cancelMarginTop;
		panel.addView(cancel, params);
		// The TypedArray must not be read after this; every value is taken above.
		a.recycle();

		parent.addView(panel, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		return parent;
	}

	private Drawable getOtherButtonBg(TypedArray a, int count, int i) {
		// A lone button gets the single background. With several, the first gets top, the last
		// bottom and the rest middle, e.g. count 3 gives top, middle, bottom.
		if (count == 1) {
			return getDrawable(a, ATTR_OTHER_BUTTON_SINGLE_BACKGROUND, Color.WHITE);
		}
		if (i == 0) {
			return getDrawable(a, ATTR_OTHER_BUTTON_TOP_BACKGROUND, Color.WHITE);
		}
		if (i == count - 1) {
			return getDrawable(a, ATTR_OTHER_BUTTON_BOTTOM_BACKGROUND, Color.WHITE);
		}
		return getDrawable(a, ATTR_OTHER_BUTTON_MIDDLE_BACKGROUND, Color.WHITE);
	}

	/** 主题没有给出该属性时用defaultColor */
	private Drawable getDrawable(TypedArray a, int index, int defaultColor) {
		Drawable drawable = a.getDrawable(index);
		if (drawable == null) {
			drawable = new ColorDrawable(defaultColor);
		}
		return drawable;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		// Background taps are ignored unless cancel on outside touch was set; Builder leaves that
		// false by default.
		if (v.getId() == BG_VIEW_ID
				&& !getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
			return;
		}
		dismiss();
		// Cancel and background clicks fire no button callback and leave mIsCancel true.
		if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
			if (mListener != null) {
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
			// Set after dismiss() yet still seen by onDestroyView, because popBackStack is carried
			// out later on the main thread.
			mIsCancel = false;
		}
	}

	public static class Builder {

		private Context mContext;
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		/**
		 * Calling this with no titles gives an empty array, while never calling it leaves null;
		 * both produce a sheet with only the cancel button.
		 */
		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle bundle = new Bundle();
			bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext,
					ActionSheet.class.getName(), bundle);
			actionSheet.mListener = mListener;
			actionSheet.show(mFragmentManager, TAG);
			return actionSheet;
		}
	}

	/**
	 * onOtherButtonClick gets a zero-based index in title order and fires before onDismiss;
	 * isCancel is false only after such a click.
	 */
	public static interface ActionSheetListener {

		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
