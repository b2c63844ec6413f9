/*
 * Names the three kinds of card that a card page can be built as.
 */
package model;

public enum CardType {
	SIMPLE_CARD,
	FLASH_CARD,
	SPEECH_CARD
}
