/*
 * Paints a pill shape in the card edge color across the view's whole bounds.
 */
package com.velvevio.android.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvevio.android.irish.R;

/**
 * The tab behind a card's gender label.
 */
public class CardLexicalView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CardLexicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(context.getColor(R.color.card_edge));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of half the height turns both ends into semicircles; for example, a 40 by 120
		// pixel view gets radius 20.
		float r = getHeight() / 2f;
		canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
	}
}
