/*
 * Draws the card outline as a single path, fills it with the paper color and then strokes it with
 * the edge color. Each setter stores its flag and calls invalidate, so the next draw rebuilds the
 * path from the flags.
 */
package com.velvevio.android.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velvevio.android.irish.R;

/**
 * The card's paper: a rounded sheet with an edge, optionally with a notch cut into its top right
 * corner, and with square top corners where the speech studio's status bar sits on it.
 */
public class CardPaperView extends View {

	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean showTopRightNotch;
	private boolean topRounded = true;

	public CardPaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fill.setColor(context.getColor(R.color.card_paper));
		edge.setColor(context.getColor(R.color.card_edge));
		edge.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp. It is centered on the path, so along the view's outer edges half of
		// it falls outside the bounds.
		edge.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setShowTopRightNotch(boolean show) {
		showTopRightNotch = show;
		invalidate();
	}

	public void setSpeechStudioTopHasRoundedCorners(boolean rounded) {
		topRounded = rounded;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The corner radius is 16 dp in pixels; at density 2 that is 32 px, and a notch is 4r, or
		// 128 px.
		float r = 16 * getResources().getDisplayMetrics().density;
		float top = topRounded ? r : 0;
		float notch = showTopRightNotch ? 4 * r : 0;
		Path path = new Path();
		path.moveTo(top, 0);
		// The top edge stops at the larger of the corner and the notch, so a notch takes the place
		// of the rounded top right corner, and a diagonal then runs down the right edge to the
		// notch depth.
		path.lineTo(w - Math.max(top, notch), 0);
		if (notch > 0) {
			path.lineTo(w, notch);
		} else {
			path.quadTo(w, 0, w, top);
		}
		// The bottom corners are rounded whatever the flags are set to.
		path.lineTo(w, h - r);
		path.quadTo(w, h, w - r, h);
		path.lineTo(r, h);
		path.quadTo(0, h, 0, h - r);
		path.lineTo(0, top);
		path.quadTo(0, 0, top, 0);
		path.close();
		canvas.drawPath(path, fill);
		canvas.drawPath(path, edge);
	}
}
