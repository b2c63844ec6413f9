/*
 * Loads the app's stored state from the default shared preferences into fields once, when load
 * runs, and save writes every field back together; each setter calls save after its change. load
 * must run before getInstance, which returns null until then, and each later load replaces the
 * instance and rereads the preferences. Values kept per card type sit in three-slot arrays indexed
 * by type, and the load and save loops touch only indexes 1 and 2. The card sound and speech
 * switches are not cached and are read from the preferences on each call.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import database.CardQuery;
import model.CardFilter;
import model.PromptMode;
import model.SortOrder;

/**
 * The app's own state, kept in the default shared preferences. The card sound and speech cue
 * switches are set on the settings screen and read from there each time. Decks and prompt modes
 * are kept per card type: 1 flash cards, 2 speech studio.
 */
public class AppSettings {

	/**
	 * These keys are read directly by isCardSoundEnabled and isSpeechEnabled, and both switches
	 * count as on when the key is unset.
	 */
	public static final String KEY_CARD_SOUNDS = "card_sounds";
	public static final String KEY_SPEECH_CUES = "speech_cues";

	/**
	 * Set only by load, so it is null until load has run.
	 */
	private static AppSettings instance;

	private final Context context;
	private final SharedPreferences preferences;

	private long firstRunTime;
	private long lastPromptTime;
	private boolean ratingDone;
	private boolean premium;
	private boolean genderIndicatorShown;
	private boolean topNotch;
	private SortOrder sortOrder;
	/**
	 * Indexed by card type, 1 or 2.
	 */
	private final CardFilter[] deckFilters = new CardFilter[3];
	private final int[] deckTags = new int[3];
	private final PromptMode[] promptModes = new PromptMode[3];

	private AppSettings(Context context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Zero until initFirstRun has set it and a save has stored it.
		firstRunTime = preferences.getLong("firstRunTime", 0);
		lastPromptTime = preferences.getLong("lastPromptTime", 0);
		ratingDone = preferences.getBoolean("ratingDone", false);
		premium = preferences.getBoolean("premium", false);
		// The gender indicator defaults to shown, while every other stored switch here defaults to
		// false.
		genderIndicatorShown = preferences.getBoolean("genderIndicatorShown", true);
		topNotch = preferences.getBoolean("topNotch", false);
		// Stored as the enum's int value rather than its name, and mapped back with
		// SortOrder.fromInt; a missing key gives BY_TARGET.
		sortOrder = SortOrder.fromInt(preferences.getInt("sortOrder", SortOrder.BY_TARGET.getValue()));
		for (int type = 1; type <= 2; type++) {
			// Keys are the name plus the type, for example deckFilter1 and deckFilter2. Filters
			// and prompt modes are stored by enum name, so renaming a constant makes valueOf throw
			// on a value stored under the old name.
			deckFilters[type] = CardFilter.valueOf(preferences.getString("deckFilter" + type, CardFilter.ALL_CARDS.name()));
			// Tag 0 is the default, and it is also what ChooseDeckDialog stores for the fixed
			// decks.
			deckTags[type] = preferences.getInt("deckTag" + type, 0);
			promptModes[type] = PromptMode.valueOf(preferences.getString("promptMode" + type, PromptMode.PROMPT_WITH_TARGET.name()));
		}
	}

	public static AppSettings load(Context context) {
		// Keeps the application context so that the singleton does not hold on to an activity.
		instance = new AppSettings(context.getApplicationContext());
		return instance;
	}

	public static AppSettings getInstance() {
		return instance;
	}

	public void save() {
		// Writes every field at once, so a save made by any setter also stores fields that were
		// changed without a save, such as those set by initFirstRun.
		SharedPreferences.Editor editor = preferences.edit()
				.putLong("firstRunTime", firstRunTime)
				.putLong("lastPromptTime", lastPromptTime)
				.putBoolean("ratingDone", ratingDone)
				.putBoolean("premium", premium)
				.putBoolean("genderIndicatorShown", genderIndicatorShown)
				.putBoolean("topNotch", topNotch)
				.putInt("sortOrder", sortOrder.getValue());
		for (int type = 1; type <= 2; type++) {
			editor.putString("deckFilter" + type, deckFilters[type].name())
					.putInt("deckTag" + type, deckTags[type])
					.putString("promptMode" + type, promptModes[type].name());
		}
		// apply writes in the background and reports no failure; the fields in memory are already
		// current.
		editor.apply();
	}

	public long getFirstRunTime() {
		return firstRunTime;
	}

	/**
	 * The first rating reminder is due a full prompt interval after the first run.
	 */
	public void initFirstRun() {
		// Changes only the fields; they persist once a save runs, either directly or through any
		// setter.
		firstRunTime = System.currentTimeMillis();
		lastPromptTime = firstRunTime;
	}

	public boolean isRatingDone() {
		return ratingDone;
	}

	public void setRatingDone() {
		ratingDone = true;
		save();
	}

	public long getLastPromptTime() {
		return lastPromptTime;
	}

	public void updateLastPromptTime() {
		lastPromptTime = System.currentTimeMillis();
		save();
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
		save();
	}

	/**
	 * The flash cards' deck.
	 */
	public CardQuery getCurrentCardSet() {
		// Builds a new query on each call, so it reflects the last setDeck for type 1.
		return new CardQuery(context, deckFilters[1], deckTags[1]);
	}

	/**
	 * The speech studio's deck.
	 */
	public CardQuery getDeckQuery() {
		return new CardQuery(context, deckFilters[2], deckTags[2]);
	}

	/**
	 * cardType is used directly as the array index; tagId matters only when the filter is
	 * CARDS_WITH_TAG.
	 */
	public void setDeck(int cardType, CardFilter filter, int tagId) {
		deckFilters[cardType] = filter;
		deckTags[cardType] = tagId;
		save();
	}

	public PromptMode getPromptMode() {
		return promptModes[1];
	}

	public PromptMode getSpeechPromptMode() {
		return promptModes[2];
	}

	public void setPromptMode(int cardType, PromptMode mode) {
		promptModes[cardType] = mode;
		save();
	}

	public boolean isCardSoundEnabled() {
		return preferences.getBoolean(KEY_CARD_SOUNDS, true);
	}

	public boolean isSpeechEnabled() {
		return preferences.getBoolean(KEY_SPEECH_CUES, true);
	}

	public boolean isGenderIndicatorShown() {
		return genderIndicatorShown;
	}

	public boolean hasTopNotch() {
		return topNotch;
	}

	public boolean isPremium() {
		return premium;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
		save();
	}
}
