package com.velvevio.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A label whose text shrinks until it fits the view's bounds.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE_PX = 8f;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the text at the size of the dimension resource, then shrinks it to fit. A null
	 * typeface keeps the current one; maxLines 0 allows any number of lines.
	 */
	public void setAutoText(String text, int maxSizeRes, Typeface typeface, int maxLines) {
		if (typeface != null) {
			setTypeface(typeface);
		}
		if (maxLines > 0) {
			setMaxLines(maxLines);
		}
		setText(text);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(maxSizeRes));
		resizeText();
	}

	/**
	 * Shrinks the current text size until the text fits. Before layout the bounds are unknown, so
	 * it runs again when the size is set.
	 */
	public void resizeText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		CharSequence text = getText();
		if (width <= 0 || height <= 0 || text.length() == 0) {
			return;
		}
		TextPaint paint = new TextPaint(getPaint());
		float size = getTextSize();
		while (size > MIN_TEXT_SIZE_PX && !fits(text, paint, size, width, height)) {
			size -= 1f;
		}
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
				.setAlignment(Layout.Alignment.ALIGN_NORMAL)
				.setIncludePad(getIncludeFontPadding())
				.build();
		int maxLines = getMaxLines();
		return layout.getHeight() <= height && (maxLines <= 0 || layout.getLineCount() <= maxLines);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		if (width != oldWidth || height != oldHeight) {
			post(this::resizeText);
		}
	}
}
