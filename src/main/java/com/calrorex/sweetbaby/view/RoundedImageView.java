/*
 * Draws the image drawable as a circle. On each draw it renders the drawable, center-cropped, into
 * a square bitmap sized to the largest circle that fits inside the padding. It then fills a circle
 * with that bitmap through a shader. The drawable's own bounds are put back afterwards.
 * super.onDraw is never called, so the ImageView's normal image drawing does not happen.
 */
package com.calrorex.sweetbaby.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按centerCrop放进视图中最大的圆里
 */
public class RoundedImageView extends ImageView {

	/**
	 * Anti-aliasing smooths the circle's edge; the paint is reused on every draw and only its
	 * shader is replaced.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when there is no drawable or no room left inside the padding.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		int diameter = Math.min(width, height);

		// 先把图片centerCrop画进一张正方形的位图
		Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size report -1 and are treated as a square of the diameter,
		// which makes the scale 1.
		if (dw <= 0 || dh <= 0) {
			dw = diameter;
			dh = diameter;
		}
		// For example, a 200x100 drawable in an 80 diameter gives scale max(0.4, 0.8) = 0.8, so it
		// is drawn 160x80 with its left edge at -40, cropping 40 px from each side.
		float scale = Math.max((float) diameter / dw, (float) diameter / dh);
		int w = Math.round(dw * scale);
		int h = Math.round(dh * scale);
		Rect oldBounds = drawable.copyBounds();
		drawable.setBounds((diameter - w) / 2, (diameter - h) / 2,
				(diameter - w) / 2 + w, (diameter - h) / 2 + h);
		drawable.draw(bitmapCanvas);
		// Restoring the bounds keeps the drawable's layout elsewhere as it was before this draw.
		drawable.setBounds(oldBounds);

		// 再用这张位图填充一个圆
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Centers the square inside the padded area; for example, 100x60 content gives diameter 60
		// and shifts the square 20 to the right.
		float left = getPaddingLeft() + (width - diameter) / 2f;
		float top = getPaddingTop() + (height - diameter) / 2f;
		float radius = diameter / 2f;
		// The shader's bitmap is anchored at the canvas origin, so the translation lines the
		// bitmap up with the circle. save and restore keep that translation from affecting later
		// drawing.
		canvas.save();
		canvas.translate(left, top);
		canvas.drawCircle(radius, radius, radius, paint);
		canvas.restore();
	}
}
