package com.velvevio.android.cards;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.velvevio.android.irish.R;

/**
 * Hides the part of a card that is not the prompt until it is tapped.
 */
public class CardCoverView extends TextView {

	public CardCoverView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setText(R.string.tap_to_reveal);
		setTextColor(context.getColor(R.color.color_text_almost_black));
		setBackgroundColor(context.getColor(R.color.card_edge));
		setOnClickListener(v -> setVisibility(INVISIBLE));
	}

	/**
	 * In the speech studio the cover says that the words are there to be spoken.
	 */
	public void setForSpeechStudio(boolean forSpeechStudio) {
		setText(forSpeechStudio ? R.string.tap_to_see_the_words : R.string.tap_to_reveal);
	}
}
