/*
 * Robolectric tests for the card pager screen: paging by tapping either side of a card, recording
 * which cards were seen, going Up to the screen the card was opened from, playing and stopping a
 * card's audio, keeping a star, and following the sound and gender settings. The static helpers
 * are shared with the flashcard and settings tests. They look only inside the resumed
 * CardFragment, and they inspect the ShadowMediaPlayer instances gathered in TestApp.players.
 * Tests clear that shared list before counting sounds.
 */
package com.velvevio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.velvevio.android.irish.R;

import app.database.AppSettings;
import app.database.DeckRepository;
import app.database.NemoCard;
import database.CardQuery;
import ixvevik.CardFragment;
import model.CardFilter;
import model.SortOrder;
import util.AudioFiles;

@RunWith(RobolectricTestRunner.class)
public class CardPagerTest {

	/**
	 * Static and shared with the other test classes, so a test clears it before counting only its
	 * own sounds.
	 */
	static final List<ShadowMediaPlayer> players = TestApp.players;
	Application app;

	@Before
	public void setUp() {
		app = TestApp.started();
	}

	/** The page in view: the resumed card. */
	static View view(FragmentActivity a, int id) {
		// Neighbour pages kept by the pager are skipped; only the resumed CardFragment is the one
		// in view. Null when none is resumed, so the callers then throw.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof CardFragment && f.isResumed())
				return f.getView().findViewById(id);
		return null;
	}

	static String text(FragmentActivity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	static String prompt(FragmentActivity a) {
		// The prompt is the first child of foreign_words_root; the flashcard tests read the hidden
		// answer from its second child.
		return ((TextView) ((ViewGroup) view(a, R.id.foreign_words_root)).getChildAt(0)).getText().toString();
	}

	static void click(FragmentActivity a, int id) {
		view(a, id).performClick();
		// Idling after the click lets posted page changes and sounds run before the caller
		// asserts.
		TestApp.idle();
	}

	static int image(FragmentActivity a, int id, boolean background) {
		View v = view(a, id);
		// background picks the view's background drawable (the play button) or an ImageView's
		// drawable (the star); getCreatedFromResId gives the resource the drawable was loaded
		// from, so tests compare R.drawable ids.
		return shadowOf(background ? v.getBackground() : ((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
	}

	static long switchSounds() {
		// Counts the players in the shared list whose source is the card_switch raw resource.
		return players.stream().filter(s -> s.getSourceResId() == R.raw.card_switch).count();
	}

	/** The state of the last player of the card's audio, null if none. */
	static ShadowMediaPlayer.State audio(String word) {
		// Matches players by the data source built from the card's audio path; the loop keeps the
		// last match, so after a replay the newest player's state is returned.
		DataSource source = DataSource.toDataSource(AudioFiles.getAudioPath(RuntimeEnvironment.getApplication(), word));
		ShadowMediaPlayer.State state = null;
		for (ShadowMediaPlayer s : players)
			if (source.equals(s.getDataSource()))
				state = s.getState();
		return state;
	}

	ActivitySimpleCards open(Intent intent) {
		ActivitySimpleCards a = Robolectric.buildActivity(ActivitySimpleCards.class, intent).setup().get();
		TestApp.idle();
		return a;
	}

	ActivitySimpleCards openAt(int page) {
		// FirstShowPage is the zero-based page the pager opens on.
		return open(new Intent(app, ActivitySimpleCards.class).putExtra("com.velvevio.android.extrakey.FirstShowPage", page));
	}

	@Test
	public void fromIndexShowsTappedCardPagesAndRecordsEachShowing() {
		// TagID 4 is Family; row 1 of its index is tapped below.
		Intent i = new Intent(app, ActivityIndex.class).putExtra("com.velvevio.android.extrakey.TagID", 4);
		ActivityIndex index = Robolectric.buildActivity(ActivityIndex.class, i).setup().get();
		((ListView) ((ViewGroup) index.findViewById(R.id.id_index_list_container)).getChildAt(0)).performItemClick(null, 1, 0);
		ActivitySimpleCards a = open(shadowOf(index).getNextStartedActivity());
		// Family by Irish words: athair, deartháir, deirfiúr, máthair
		assertEquals("deartháir", prompt(a));
		// The label counts from 1, so page index 1 reads "2 of 4".
		assertEquals("2 of 4", text(a, R.id.label_card_number));
		// A right-side tap goes forward and a left-side tap goes back; from deirfiúr the first two
		// left taps reach athair, and the third, on the first page, leaves it there.
		click(a, R.id.card_right_side);
		assertEquals("deirfiúr", prompt(a));
		click(a, R.id.card_left_side);
		click(a, R.id.card_left_side);
		click(a, R.id.card_left_side);
		assertEquals("athair", prompt(a));
		List<Integer> seen = new ArrayList<>();
		// Each card shown is recorded once, though deartháir was shown twice, giving three keys in
		// presentation order.
		for (NemoCard c : DeckRepository.getInstance().getCards(new CardQuery(app, CardFilter.ALL_CARDS_SEEN, 0), SortOrder.BY_PRESENTATION_ORDER))
			seen.add(c.getPk());
		assertEquals(List.of(10, 17, 24), seen);
		assertEquals(4, switchSounds());

		// Up from a card opened from the index returns to the index with the same TagID.
		shadowOf(a).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityIndex.class.getName(), up.getComponent().getClassName());
		assertEquals(4, up.getIntExtra("com.velvevio.android.extrakey.TagID", 0));
	}

	@Test
	public void fromSearchShowsTappedCardAndUpReturnsToSearch() {
		// The Search extra fills the query, so the results are there without typing.
		Intent i = new Intent(app, ActivitySearch.class).putExtra("com.velvevio.android.extrakey.Search", "good");
		ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, i).setup().get();
		((ListView) search.findViewById(R.id.search_results_listview)).performItemClick(null, 2, 0);
		ActivitySimpleCards a = open(shadowOf(search).getNextStartedActivity());
		assertEquals("Slán", prompt(a));
		shadowOf(a).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivitySearch.class.getName(), up.getComponent().getClassName());
		assertEquals("good", up.getStringExtra("com.velvevio.android.extrakey.Search"));
	}

	@Test
	public void playStartsAndStopsTheCardsAudio() {
		ActivitySimpleCards a = openAt(0);
		// One tap starts the card's audio and lights the button; a second ends the player and
		// turns the button off.
		click(a, R.id.play_button);
		assertEquals(ShadowMediaPlayer.State.STARTED, audio("ga0001"));
		assertEquals(R.drawable.img_play_button_on, image(a, R.id.play_button, true));
		click(a, R.id.play_button);
		assertEquals(ShadowMediaPlayer.State.END, audio("ga0001"));
		assertEquals(R.drawable.img_play_button_off, image(a, R.id.play_button, true));
		// After the audio ends, a tap plays it again; paging away stops it.
		click(a, R.id.play_button);
		// After 600 ms of idling the button is off again, so the audio has finished; the next tap
		// then starts it again, and paging right ends it.
		TestApp.idleFor(600);
		assertEquals(R.drawable.img_play_button_off, image(a, R.id.play_button, true));
		click(a, R.id.play_button);
		assertEquals(ShadowMediaPlayer.State.STARTED, audio("ga0001"));
		click(a, R.id.card_right_side);
		assertEquals(ShadowMediaPlayer.State.END, audio("ga0001"));
	}

	@Test
	public void starredCardStaysStarredAfterReopening() {
		// The controller is kept so this activity can be destroyed, and a new one opened at the
		// same page shows the star from storage, not from the old view state.
		ActivityController<ActivitySimpleCards> c = Robolectric.buildActivity(ActivitySimpleCards.class,
				new Intent(app, ActivitySimpleCards.class).putExtra("com.velvevio.android.extrakey.FirstShowPage", 2)).setup();
		TestApp.idle();
		assertEquals(R.drawable.img_favorite_off, image(c.get(), R.id.button_favorite_star, false));
		click(c.get(), R.id.button_favorite_star);
		assertEquals(R.drawable.img_favorite_on, image(c.get(), R.id.button_favorite_star, false));
		c.pause().stop().destroy();
		ActivitySimpleCards a = openAt(2);
		assertEquals(R.drawable.img_favorite_on, image(a, R.id.button_favorite_star, false));
		click(a, R.id.button_favorite_star);
		assertEquals(R.drawable.img_favorite_off, image(a, R.id.button_favorite_star, false));
	}

	@Test
	public void returningWithoutAChangePlaysTheCardSoundOnce() {
		// The players list is cleared after opening, so only sounds from the restart and resume
		// below are counted, and exactly one is expected.
		ActivityController<ActivitySimpleCards> c = Robolectric.buildActivity(ActivitySimpleCards.class).setup();
		TestApp.idle();
		players.clear();
		// To Settings and back
		c.pause().stop().restart().start().resume();
		TestApp.idle();
		assertEquals(1, switchSounds());
	}

	@Test
	public void genderTabAndCardSoundFollowTheSettings() {
		// Page 2 is máthair, a feminine noun, so its tab shows "Fem."; the card on page 0 shows no
		// tab.
		ActivitySimpleCards a = openAt(2);
		assertEquals("máthair", prompt(a));
		assertEquals(View.VISIBLE, view(a, R.id.card_lexical_tab).getVisibility());
		assertEquals("Fem.", text(a, R.id.card_lexical_label));
		assertEquals(View.INVISIBLE, view(openAt(0), R.id.card_lexical_tab).getVisibility());
		// Each pass clears the preferences and sets one of the two keys false, with card sounds
		// off, then reloads AppSettings; so either key alone hides the tab and its label, and no
		// switch sound plays.
		for (String key : new String[] { "gender_indicator", "genderIndicatorShown" }) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putBoolean(key, false).putBoolean("card_sounds", false).commit();
			AppSettings.load(app);
			players.clear();
			a = openAt(2);
			assertEquals(View.INVISIBLE, view(a, R.id.card_lexical_tab).getVisibility());
			assertEquals(View.INVISIBLE, view(a, R.id.card_lexical_label).getVisibility());
			assertEquals(0, switchSounds());
		}
	}
}
