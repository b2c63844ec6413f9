package com.velvevio.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round main-menu button: a bubble with an image inside it. The bubble darkens while pressed.
 */
public class HomeBubbleButton extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable image;
	private float imageLeft, imageTop, imageWidth, imageHeight;

	public HomeBubbleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * The image's place inside the button, as fractions of the button's size.
	 */
	public void setBubbleImage(int drawableRes, float left, float top, float width, float height) {
		this.image = getContext().getDrawable(drawableRes);
		this.imageLeft = left;
		this.imageTop = top;
		this.imageWidth = width;
		this.imageHeight = height;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		paint.setColor(isPressed() ? Color.rgb(46, 84, 60) : Color.rgb(76, 140, 100));
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
		if (image != null) {
			image.setBounds((int) (width * imageLeft), (int) (height * imageTop),
					(int) (width * (imageLeft + imageWidth)), (int) (height * (imageTop + imageHeight)));
			image.draw(canvas);
		}
	}
}
