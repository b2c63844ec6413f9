package app.database;

import android.content.Context;

import java.util.ArrayList;

import database.CardQuery;
import model.SortOrder;

/**
 * The app's access to the cards and tags. Without the full version only the free pack's cards
 * are read.
 */
public class DeckRepository {

	private static final int CARD_LIMIT = 5000;

	private static DeckRepository instance;

	private final NemoDatabase database;

	private DeckRepository(Context context) {
		this.database = new NemoDatabase(context);
	}

	public static void init(Context context) {
		instance = new DeckRepository(context.getApplicationContext());
	}

	public static DeckRepository getInstance() {
		return instance;
	}

	/**
	 * -1 reads every pack.
	 */
	private int getPackPk() {
		return AppSettings.getInstance().isPremium() ? -1 : database.getPackPk();
	}

	public ArrayList<NemoCard> getCards(CardQuery query, SortOrder order) {
		int packPk = getPackPk();
		switch (query.getFilter()) {
		case CARDS_WITH_TAG:
			NemoTag tag = findTag(query.getTagId());
			return tag == null ? new ArrayList<NemoCard>() : database.getCardsWithTag(tag, order, packPk, CARD_LIMIT);
		case FAVORITES:
			return database.getFavoriteCards(packPk, CARD_LIMIT);
		case ALL_CARDS_SEEN_TODAY:
			return database.getAllCardsSeenToday(packPk, CARD_LIMIT);
		case ALL_CARDS_SEEN:
			return database.getAllCardsSeen(packPk, CARD_LIMIT);
		default:
			return database.getAllCards(order, packPk, CARD_LIMIT);
		}
	}

	public ArrayList<NemoCard> search(String searchTerm) {
		return database.getCardsBySearch(searchTerm, getPackPk(), CARD_LIMIT);
	}

	/**
	 * Only visible tags are found; null when none has the id.
	 */
	public NemoTag findTag(int tagId) {
		for (NemoTag tag : getPhraseTags()) {
			if (tag.getId() == tagId) {
				return tag;
			}
		}
		return null;
	}

	/**
	 * The topics of the full version, in their upgrade order.
	 */
	public ArrayList<NemoTag> getAllTags() {
		return database.getUpgradeDeckTags();
	}

	/**
	 * The visible topics, in display order.
	 */
	public ArrayList<NemoTag> getPhraseTags() {
		return database.getAllTags();
	}

	/**
	 * What a topic of the full version holds, in the user's language.
	 */
	public ArrayList<String> getUpgradeItems(NemoTag tag) {
		return database.getUpgradeItemsForTag(tag);
	}

	public boolean isFavorite(NemoCard card) {
		return database.isFavorite(card);
	}

	public boolean toggleFavorite(NemoCard card) {
		return database.toggleFavorite(card);
	}

	/**
	 * Records that the card is being shown.
	 */
	public void setCurrentCard(NemoCard card) {
		if (card != null) {
			database.recordShowingCard(card);
		}
	}

	public void lockPremiumDecks() {
		database.downgradeTags();
	}

	/**
	 * Returns true when a topic was hidden or locked before.
	 */
	public boolean unlockPremiumDecks() {
		int before = countAvailableTags();
		database.activateAllTags();
		return countAvailableTags() != before;
	}

	private int countAvailableTags() {
		int count = 0;
		for (NemoTag tag : getPhraseTags()) {
			if (tag.isAvailable()) {
				count++;
			}
		}
		return count;
	}
}
