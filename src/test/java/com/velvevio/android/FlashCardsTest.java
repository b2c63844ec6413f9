/*
 * Robolectric tests for the flashcard screen: prompt modes, deck choices, shuffle, a favourites
 * deck that empties, empty decks, and audio across a deck change. They reuse the CardPagerTest
 * helpers through a static import. choose() opens a menu item's list dialog and picks a row. A
 * deck choice finishes the screen and starts a new one, which open(from) builds from that screen's
 * next started intent.
 */
package com.velvevio.android;

import static com.velvevio.android.CardPagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.velvevio.android.irish.R;

import app.database.AppSettings;
import app.database.DeckRepository;
import database.CardQuery;
import ixvevik.CardPagerAdapter;
import model.CardFilter;
import model.PromptMode;
import model.SortOrder;
import util.AudioFiles;

@RunWith(RobolectricTestRunner.class)
public class FlashCardsTest {

	Application app;

	@Before
	public void setUp() {
		app = TestApp.started();
	}

	static ActivityNemoCards open(ActivityNemoCards from) {
		// With no previous screen it opens on its default intent; otherwise on the intent the old
		// screen started.
		ActivityNemoCards a = Robolectric.buildActivity(ActivityNemoCards.class, from == null ? null : shadowOf(from).getNextStartedActivity()).setup().get();
		TestApp.idle();
		return a;
	}

	static void choose(ActivityNemoCards a, int menuId, int item) {
		// Idling after the menu click lets the dialog show; idling after the pick lets the chosen
		// change take effect.
		shadowOf(a).clickMenuItem(menuId);
		TestApp.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		TestApp.idle();
	}

	/** The cards' keys, in the pager's order. */
	static List<Integer> order(CardPagerAdapter pager) {
		// Each position's item id is read as the card's key, so comparing lists compares page
		// order.
		List<Integer> keys = new ArrayList<>();
		for (int i = 0; i < pager.getItemCount(); i++)
			keys.add((int) pager.getItemId(i));
		return keys;
	}

	@Test
	public void eachPromptModeShowsItsPromptAndRevealsTheRestOnTap() {
		ActivityNemoCards a = open(null);
		// Expected prompt text per mode; mode 1 shows no prompt text at all.
		String[] prompts = { "Dia duit", "", "Dia duit", "Dia duit" };
		for (int m = 0; m < 4; m++) {
			players.clear();
			choose(a, R.id.menu_item_choose_prompt, m);
			// Dialog row m maps to PromptMode.values()[m], so the dialog's rows must follow the
			// enum's order; the speech prompt mode stays PROMPT_WITH_TARGET throughout.
			assertEquals(PromptMode.values()[m], AppSettings.getInstance().getPromptMode());
			assertEquals(PromptMode.PROMPT_WITH_TARGET, AppSettings.getInstance().getSpeechPromptMode());
			assertEquals(prompts[m], prompt(a));
			// The second child of foreign_words_root holds the hidden part: its text first, then
			// the cover over it.
			ViewGroup rest = (ViewGroup) ((ViewGroup) view(a, R.id.foreign_words_root)).getChildAt(1);
			// In mode 1 both the Irish and the English are hidden; in the other modes only the
			// English is.
			assertEquals(m == 1 ? "Dia duit\nHello" : "Hello", ((TextView) rest.getChildAt(0)).getText().toString());
			View cover = rest.getChildAt(1);
			assertEquals(View.VISIBLE, cover.getVisibility());
			// Tapping the cover hides it; either INVISIBLE or GONE passes.
			cover.performClick();
			assertNotEquals(View.VISIBLE, cover.getVisibility());
			// Audio prompts play the card's audio instead of the card switch sound.
			boolean audioPrompt = m == 1 || m == 2;
			// Modes 1 and 2 start the card's audio and play no switch sound; modes 0 and 3 play
			// the switch sound once and no audio.
			assertEquals(audioPrompt ? ShadowMediaPlayer.State.STARTED : null, audio("ga0001"));
			assertEquals(audioPrompt ? 0 : 1, switchSounds());
		}
	}

	@Test
	public void eachDeckShowsItsCards() {
		ActivityNemoCards a = open(null);
		DeckRepository repo = DeckRepository.getInstance();
		List<app.database.NemoCard> all = repo.getCards(new CardQuery(app, CardFilter.ALL_CARDS, 0), SortOrder.BY_PRESENTATION_ORDER);
		// Two favourites and two cards shown are set up; the SQL below uses keys 11 and 16 for the
		// cards at positions 10 and 15.
		repo.toggleFavorite(all.get(9));
		repo.toggleFavorite(all.get(2));
		repo.setCurrentCard(all.get(10));
		repo.setCurrentCard(all.get(15));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AudioFiles.getDatabasePath(app), null, SQLiteDatabase.OPEN_READWRITE);
		// An hour is 3,600,000 ms.
		long hour = 3600000, now = System.currentTimeMillis();
		db.execSQL("UPDATE NEMOCARDSTATS SET MOSTRECENTDATESHOWN = " + (now - 21 * hour) + " WHERE CARD_PK = 11");
		db.execSQL("UPDATE NEMOCARDSTATS SET MOSTRECENTDATESHOWN = " + (now - 23 * hour) + " WHERE CARD_PK = 16");
		db.close();
		// Deck item, its first card and its size. Seen today: 1, 10 and 11 (21 hours ago), not 16.
		Object[][] decks = { { 1, "athair", 2 }, { 2, "Dia duit", 3 }, { 3, "Dia duit", 4 }, { 4 + 3, "máthair", 4 }, { 0, "Dia duit", 28 } };
		for (Object[] deck : decks) {
			choose(a, R.id.menu_item_choose_deck, (Integer) deck[0]);
			// Choosing a deck finishes this screen; open(a) then builds its replacement from the
			// intent it started.
			assertTrue(a.isFinishing());
			assertEquals(CardFilter.ALL_CARDS, AppSettings.getInstance().getDeckQuery().getFilter());
			a = open(a);
			assertEquals(deck[1], prompt(a));
			assertEquals(deck[2], a.getCardAdapter().getItemCount());
		}
	}

	@Test
	public void shuffleChangesTheOrderAndRestoresIt() {
		ActivityNemoCards a = open(null);
		List<Integer> before = order(a.getCardAdapter());
		shadowOf(a).clickMenuItem(R.id.menu_item_shuffle_on_off);
		TestApp.idle();
		List<Integer> shuffled = order(a.getCardAdapter());
		// The order must change but keep the same keys; shuffling off again restores the exact
		// first order.
		assertNotEquals(before, shuffled);
		assertTrue(shuffled.containsAll(before));
		shadowOf(a).clickMenuItem(R.id.menu_item_shuffle_on_off);
		TestApp.idle();
		assertEquals(before, order(a.getCardAdapter()));
	}

	@Test
	public void pagesKeepTheirNumbersThroughShuffles() {
		// Deck set to tag 4, Family, which has 4 cards.
		AppSettings.getInstance().setDeck(1, CardFilter.CARDS_WITH_TAG, 4);
		ActivityNemoCards a = open(null);
		for (int round = 0; round < 4; round++) {
			for (int page = 0; page < 4; page++) {
				// After each of four shuffles, page n still reads "n+1 of 4": labels follow
				// position, not card.
				a.getCardAdapter().setCurrentPage(page);
				TestApp.idle();
				assertEquals((page + 1) + " of 4", text(a, R.id.label_card_number));
			}
			shadowOf(a).clickMenuItem(R.id.menu_item_shuffle_on_off);
			TestApp.idle();
		}
	}

	@Test
	public void favoritesDeckEmptiedOnTheScreenShowsItsMessage() {
		DeckRepository repo = DeckRepository.getInstance();
		List<app.database.NemoCard> all = repo.getCards(new CardQuery(app, CardFilter.ALL_CARDS, 0), SortOrder.BY_PRESENTATION_ORDER);
		// Two favourites, then the favourites deck; the test unstars both cards, moving right
		// between them.
		repo.toggleFavorite(all.get(0));
		repo.toggleFavorite(all.get(1));
		AppSettings.getInstance().setDeck(1, CardFilter.FAVORITES, 0);
		ActivityController<ActivityNemoCards> c = Robolectric.buildActivity(ActivityNemoCards.class).setup();
		TestApp.idle();
		click(c.get(), R.id.button_favorite_star);
		click(c.get(), R.id.card_right_side);
		click(c.get(), R.id.button_favorite_star);
		// To Settings and back
		c.pause().stop().restart().start().resume();
		TestApp.idle();
		assertEquals(0, c.get().getCardAdapter().getItemCount());
		assertEquals(app.getString(R.string.empty_deck_there_are_no_favorite_cards_tap_a_cards_star_to_make_it_a_favorite_br_br_please_choose_another_deck),
				((TextView) c.get().findViewById(R.id.card_pager_empty_label)).getText().toString());
	}

	@Test
	public void deckChangeKeepsTheNewScreensFirstAudio() {
		ActivityController<ActivityNemoCards> old = Robolectric.buildActivity(ActivityNemoCards.class).setup();
		TestApp.idle();
		// Audio prompt mode, then deck 7; the old screen is paused before the new one opens, in
		// the order Android uses between two screens.
		choose(old.get(), R.id.menu_item_choose_prompt, 1);
		choose(old.get(), R.id.menu_item_choose_deck, 4 + 3);
		old.pause();
		open(old.get());
		// The new screen's first card audio, ga0003, is playing, and it must still be playing
		// after the old screen is destroyed.
		assertEquals(ShadowMediaPlayer.State.STARTED, audio("ga0003"));
		old.stop().destroy();
		TestApp.idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, audio("ga0003"));
	}

	@Test
	public void emptyDecksShowTheirMessage() {
		// The three filters that show their own empty-deck messages, paired by index with the
		// messages.
		CardFilter[] filters = { CardFilter.FAVORITES, CardFilter.ALL_CARDS_SEEN_TODAY, CardFilter.CARDS_WITH_TAG };
		int[] messages = { R.string.empty_deck_there_are_no_favorite_cards_tap_a_cards_star_to_make_it_a_favorite_br_br_please_choose_another_deck,
				R.string.empty_deck_no_cards_have_yet_been_shown_today_br_br_please_choose_another_deck,
				R.string.empty_deck_there_are_no_cards_in_the_selected_deck };
		for (int i = 0; i < 3; i++) {
			// Tag 8 is locked: none of its cards is in the free pack.
			AppSettings.getInstance().setDeck(1, filters[i], 8);
			// Shuffle and a prompt change are also run on each empty deck; the test fails if
			// either throws.
			ActivityNemoCards a = open(null);
			assertEquals(app.getString(messages[i]), ((TextView) a.findViewById(R.id.card_pager_empty_label)).getText().toString());
			shadowOf(a).clickMenuItem(R.id.menu_item_shuffle_on_off);
			choose(a, R.id.menu_item_choose_prompt, 1);
		}
	}
}
