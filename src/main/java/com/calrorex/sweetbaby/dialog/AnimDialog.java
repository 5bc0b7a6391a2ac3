/*
 * A custom AlertDialog that shows itself as soon as it is constructed, uses its own title, message
 * and two-button layout, and plays an entry animation chosen by an integer flag. Construction runs
 * init, which calls show, inflates and installs the layout, and then starts the animation, so
 * callers configure text, content and buttons on a dialog that is already visible. The listener
 * setters decide whether the cancel button and its divider stay visible. Each button click runs
 * the caller's callback and then dismisses the dialog.
 */
package com.calrorex.sweetbaby.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.util.AndroidUtils;

public class AnimDialog extends AlertDialog {

	private TextView textTitle;
	private TextView button_line;
	private TextView contentText;
	private TextView buttonConf;
	private TextView buttonCance;
	private LinearLayout linear_content;
	/**
	 * Selects the animation in setAnim: 1 to 6 are handled there; the two protected constructors
	 * leave it at 0, which gives no visible animation.
	 */
	private int animFlag;
	private Context context;

	/**
	 * Leaves animFlag at 0, so the dialog appears without animation.
	 */
	protected AnimDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AnimDialog(Context context, int animFlag) {
		super(context);
		this.context = context;
		this.animFlag = animFlag;
		init();
	}

	protected AnimDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		init();
	}

	/**
	 * show() runs before setContentView so that the dialog has already been created and the custom
	 * view replaces its default content; the views are looked up on the inflated layout before it
	 * is installed.
	 */
	private void init() {
		show();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_ainm_layout, null);
		textTitle = (TextView) view.findViewById(R.id.title);
		linear_content = (LinearLayout) view.findViewById(R.id.linear_content);
		contentText = (TextView) view.findViewById(R.id.contentText);
		buttonConf = (TextView) view.findViewById(R.id.buttonConf);
		buttonCance = (TextView) view.findViewById(R.id.buttonCace);
		button_line = (TextView) view.findViewById(R.id.button_line);
		setContentView(view);
		setAnim(view);
	}

	@SuppressLint("NewApi")
	private void setAnim(final View view) {
		// Passing true makes every child use the set's own interpolator, so it overrides the
		// interpolators set on the individual animations below.
		AnimationSet aniSet = new AnimationSet(true);
		AlphaAnimation aplhaAnimation = new AlphaAnimation(0, 1);
		aplhaAnimation.setDuration(1000);
		aplhaAnimation.setInterpolator(new AccelerateInterpolator());

		// Slides horizontally from 100dp to 1px, measured from the view's own position; the
		// vertical offset stays fixed at 1px.
		TranslateAnimation translAnimation = new TranslateAnimation(
				AndroidUtils.dip2px(context, 100), 1, 1, 1);
		translAnimation.setDuration(1000);
		translAnimation.setInterpolator(new AccelerateInterpolator());

		// Its duration and rotation come from the animation resource, not from code here.
		Animation rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.dialog_anim_rotatecenter);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setInterpolator(new LinearInterpolator());

		ScaleAnimation scaleAnimationD = new ScaleAnimation(1.5f, 1, 1.5f, 1);
		scaleAnimationD.setDuration(1000);
		scaleAnimationD.setInterpolator(new LinearInterpolator());

		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view,
				"rotationX", -90f, 0).setDuration(1000);

		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view,
				"rotationY", -90f, 0).setDuration(1000);

		// "zhy" is not a real property; the update listener applies the value as scale
		ObjectAnimator objectAnimatorScale = ObjectAnimator
				.ofFloat(view, "zhy", 2, 1).setDuration(1000);

		// Flags 4 to 6 pair the alpha fade with a property animator that runs alongside it on the
		// same view; any other value leaves the set empty.
		switch (animFlag) {
		case 1:
			aniSet.addAnimation(aplhaAnimation);
			break;
		case 2:
			aniSet.addAnimation(aplhaAnimation);
			aniSet.addAnimation(translAnimation);
			break;
		case 3:
			aniSet.addAnimation(aplhaAnimation);
			aniSet.addAnimation(rotateAnimation);
			aniSet.addAnimation(scaleAnimation);
			break;
		case 4:
			aniSet.addAnimation(aplhaAnimation);
			// Tilts the view around its X axis from -90 to 0 degrees over 1000ms while it fades
			// in.
			objectAnimatorX.start();
			break;
		case 5:
			aniSet.addAnimation(aplhaAnimation);
			objectAnimatorY.start();
			break;
		case 6:
			aniSet.addAnimation(aplhaAnimation);
			objectAnimatorScale.start();
			// The listener is added after start(); from then on each frame copies the animated
			// value, which goes from 2 down to 1, into both scale axes, so the view shrinks from
			// twice its size to normal.
			objectAnimatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator va) {
					float val = (Float) va.getAnimatedValue();
					view.setScaleX(val);
					view.setScaleY(val);
				}
			});
			break;

		default:
			break;
		}
		// For flags 4 to 6 the set holds only the fade; the rotation and scale come from the
		// animators already started.
		view.startAnimation(aniSet);
	}

	/**
	 * Hides the default message and appends the inflated layout to linear_content; repeated calls
	 * add more views instead of replacing the earlier ones.
	 */
	public void setContentViewN(int layout) {
		contentText.setVisibility(View.GONE);
		View view = LayoutInflater.from(context).inflate(layout, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linear_content.addView(view);
	}

	public void setContentViewN(View view) {
		contentText.setVisibility(View.GONE);
		// Any layout params the caller set are overwritten with full width and wrap-content
		// height.
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linear_content.addView(view);
	}

	public void setMessage(String message) {
		// A null message keeps the text already in the layout.
		if (message != null)
			contentText.setText(message);
	}

	public void setTitle(String title) {
		if (title != null)
			textTitle.setText(title);
	}

	public void setCancelLister(final CancelLister cancelLister) {
		// Passing null hides both the cancel button and its divider line, which leaves only the
		// confirm button.
		if (cancelLister != null) {
			buttonCance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The callback runs before dismiss(), so it still sees the dialog open.
					cancelLister.onClick();
					dismiss();
				}
			});
		} else {
			buttonCance.setVisibility(View.GONE);
			button_line.setVisibility(View.GONE);
		}
	}

	public void setConfirmLister(final ConfirmLister confirmLister) {
		// A null listener changes nothing here, so the confirm button stays visible.
		if (confirmLister != null) {
			buttonConf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					confirmLister.onClick();
					dismiss();
				}
			});
		}
	}

	/**
	 * dialog的取消按钮监听
	 */
	public interface CancelLister {
		public void onClick();
	}

	/**
	 * dialog的确认按钮监听
	 */
	public interface ConfirmLister {
		public void onClick();
	}

}
