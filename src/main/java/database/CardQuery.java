package database;

import android.content.Context;

import model.CardFilter;

/**
 * A deck: which cards, and for CARDS_WITH_TAG the tag's id.
 */
public class CardQuery {

	private final CardFilter filter;
	private final int tagId;

	public CardQuery(Context context, CardFilter filter, int tagId) {
		this.filter = filter;
		this.tagId = tagId;
	}

	public CardFilter getFilter() {
		return filter;
	}

	public int getTagId() {
		return tagId;
	}
}
