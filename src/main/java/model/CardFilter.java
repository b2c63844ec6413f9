package model;

/**
 * Which cards a deck holds.
 */
public enum CardFilter {
	ALL_CARDS,
	CARDS_WITH_TAG,
	FAVORITES,
	ALL_CARDS_SEEN_TODAY,
	ALL_CARDS_SEEN
}
