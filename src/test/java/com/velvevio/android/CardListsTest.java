/*
 * Robolectric tests for the index, tag page, phrasebook and search screens and for the deck
 * repository, run against the app's bundled cards. They check what each list shows, which screen a
 * tap or menu item starts, and that a chosen sort order is saved. The helpers read rows straight
 * from a list's adapter. tap() follows a row click into the card screen it starts and reports
 * which card that screen shows. The expected counts rest on the bundled data: 28 cards without
 * premium and 40 with it.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.velvevio.android.irish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.AppSettings;
import app.database.DeckRepository;
import app.database.NemoCard;
import database.CardQuery;
import fragments.PhraseTagDialogFragment;
import model.CardFilter;
import model.SortOrder;

@RunWith(RobolectricTestRunner.class)
public class CardListsTest {

	/**
	 * Prefix for intent extra and fragment argument keys; the tests add a name such as "TagID",
	 * "InitToast" or "NemoCard" to it.
	 */
	private static final String KEY = "com.velvevio.android.extrakey.";
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Each test starts from a freshly started app; newPurchaser is called only after that
		// start.
		app = TestApp.started();
		TestApp.newPurchaser();
	}

	private ActivityIndex index(Intent intent) {
		// setup() takes the activity through create, start and resume, so its list is filled
		// before the activity is returned.
		return Robolectric.buildActivity(ActivityIndex.class, intent).setup().get();
	}

	private static ListView list(ActivityIndex index) {
		// The ListView is taken as the container's first child rather than by id, so putting
		// another view first in that container breaks this cast.
		return (ListView) ((ViewGroup) index.findViewById(R.id.id_index_list_container)).getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row on each call, so a row can be
		// read even when the list has had no layout pass.
		View row = list.getAdapter().getView(position, null, list);
		// Both cells are joined with "|" so one assertion checks a whole row; the tag page test
		// splits on that bar to keep only the first cell.
		return text(row, R.id.id_txtIndexCell1) + "|" + text(row, R.id.id_txtIndexCell2);
	}

	private static String started(Activity activity) {
		// getNextStartedActivity takes intents off the shadow's queue one at a time, so calls must
		// follow the order of the starts; with nothing queued the chained calls throw.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Taps the row and returns the card that the card screen it starts shows. */
	private static String tap(Activity activity, ListView list, int position) {
		// The click is given no view and id 0; only the position picks the card.
		list.performItemClick(null, position, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ActivitySimpleCards cards = Robolectric.buildActivity(ActivitySimpleCards.class, intent).setup().get();
		// Idling lets the pager attach and resume its page before the fragments are searched.
		TestApp.idle();
		// The pager can hold pages that are created but not resumed; only the resumed one is in
		// view.
		for (Fragment page : cards.getSupportFragmentManager().getFragments()) {
			if (page.isResumed())
				return ((NemoCard) page.requireArguments().getParcelable(KEY + "NemoCard")).getTarget();
		}
		// Null when no page is resumed.
		return null;
	}

	@Test
	public void indexListsEveryCardInTheChosenOrderAndKeepsIt() {
		// The InitToast extra makes the index show its text as a toast as soon as it opens.
		ActivityIndex index = index(new Intent(app, ActivityIndex.class).putExtra(KEY + "InitToast", "Hi"));
		assertEquals("Hi", ShadowToast.getTextOfLatestToast());
		assertEquals("Index", index.getTitle().toString());
		assertEquals(28, list(index).getCount());
		// On the first tab the Irish phrase fills cell 1 and its English translation fills cell 2.
		assertEquals("Cad is ainm duit?|What is your name?", row(list(index), 0));

		((TabLayout) index.findViewById(R.id.index_tabs)).getTabAt(1).select();
		// Selecting tab 1 above swaps the columns and re-sorts by translation, and that choice is
		// written to AppSettings at once.
		assertEquals("Brother|deartháir", row(list(index), 0));
		assertEquals(SortOrder.BY_TRANSLATION, AppSettings.load(app).getSortOrder());

		// A second index, opened with no extras, reads the saved order back, so tab 1 is already
		// selected.
		index = index(null);
		assertEquals(1, ((TabLayout) index.findViewById(R.id.index_tabs)).getSelectedTabPosition());
		assertEquals("Brother|deartháir", row(list(index), 0));
		// Row 5 in translation order is checked through the card screen it opens, not just by its
		// row text.
		assertEquals("Slán", tap(index, list(index), 5));
	}

	@Test
	public void tagPageListsThatTagsCardsAndOpensTheTappedOne() {
		// The TagID extra narrows the list to one tag's cards and puts that tag's name in the
		// title.
		ActivityIndex page = index(new Intent(app, ActivityIndex.class).putExtra(KEY + "TagID", 1));
		assertEquals("Greetings", page.getTitle().toString());
		ListView list = list(page);
		String rows = "";
		// Only the first cell of each row is kept, each followed by a comma; in the expected list
		// the lower-case "fáilte" comes after every capitalised phrase.
		for (int i = 0; i < list.getCount(); i++)
			rows += row(list, i).split("\\|")[0] + ",";
		assertEquals("Conas atá tú?,Dia duit,Go raibh maith agat,Maidin mhaith,Oíche mhaith,Slán,fáilte,", rows);
		// Row 3 is "Maidin mhaith" in the list checked above, so the card screen must open on that
		// same card.
		assertEquals("Maidin mhaith", tap(page, list, 3));
	}

	@Test
	public void indexMenuOpensSearchSettingsAndGoesUp() {
		ActivityIndex index = index(null);
		// RoboMenuItem stubs go straight to onOptionsItemSelected, so no menu has to be inflated.
		index.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_search));
		assertEquals(ActivitySearch.class.getName(), started(index));
		index.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_settings));
		assertEquals(ActivityPreferences.class.getName(), started(index));
		// Up from the plain index goes to the main menu, but from a tag page (below) it goes to
		// the phrasebook; the TagID extra decides the parent.
		index.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(ActivityMain.class.getName(), started(index));
		ActivityIndex page = index(new Intent(app, ActivityIndex.class).putExtra(KEY + "TagID", 1));
		page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(ActivityPhrasebook.class.getName(), started(page));
	}

	@Test
	public void phrasebookOpensFreeTopicsAndOffersTheUpgradeForLockedOnes() {
		ActivityPhrasebook book = Robolectric.buildActivity(ActivityPhrasebook.class).setup().get();
		ListView list = book.findViewById(R.id.id_list_phrasebook);
		// 12 topics; row 7, Food, is locked for this user.
		assertEquals(12, list.getCount());
		View row = list.getAdapter().getView(7, null, list);
		assertEquals("Food", text(row, R.id.id_txtPhraseCell));
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_blue_lock).getVisibility());
		assertEquals(book.getColor(R.color.color_text_bright_blue), ((TextView) row.findViewById(R.id.id_txtPhraseCell)).getCurrentTextColor());
		// The locked row is passed back as convertView, so this checks that a recycled row gets
		// its lock hidden again and its text colour reset.
		row = list.getAdapter().getView(0, row, list);
		assertEquals("Greetings", text(row, R.id.id_txtPhraseCell));
		assertTrue(((ImageView) row.findViewById(R.id.id_imgTag)).getDrawable() != null);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.img_blue_lock).getVisibility());
		assertEquals(book.getColor(R.color.color_text_almost_black), ((TextView) row.findViewById(R.id.id_txtPhraseCell)).getCurrentTextColor());

		// A free topic opens the index with its tag id; row 0 carries tag 1.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(book).getNextStartedActivity();
		assertEquals(ActivityIndex.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra(KEY + "TagID", 0));

		// A locked topic starts no activity; it shows a PhraseTagDialogFragment under the tag
		// "dialog", and idling runs that fragment transaction.
		list.performItemClick(null, 7, 0);
		TestApp.idle();
		assertTrue(book.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PhraseTagDialogFragment);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The topic \"Food\" is in the full version.", shadowOf(dialog).getMessage().toString());
		// The dialog's positive button leads to the upgrade screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertEquals(ActivityUpSell.class.getName(), started(book));
	}

	@Test
	@Config(qualifiers = "es")
	public void topicsCarryTheNamesOfTheUsersLanguage() {
		// The "es" qualifier runs this test in Spanish, so topic names and the tag page title come
		// from the Spanish resources.
		ActivityPhrasebook book = Robolectric.buildActivity(ActivityPhrasebook.class).setup().get();
		ListView list = book.findViewById(R.id.id_list_phrasebook);
		assertEquals("Saludos", text(list.getAdapter().getView(0, null, list), R.id.id_txtPhraseCell));
		ActivityIndex page = index(new Intent(app, ActivityIndex.class).putExtra(KEY + "TagID", 2));
		assertEquals("Números", page.getTitle().toString());
	}

	/**
	 * Depth-first search of the view tree for the first SearchView, so the field is found by its
	 * type rather than by an id.
	 */
	private static SearchView find(View view) {
		if (view instanceof SearchView)
			return (SearchView) view;
		// The loop condition re-checks that the view is a group, so a leaf view ends the search at
		// once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void searchMatchesEveryWordAtEachKeystrokeAndOpensTheResult() {
		ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
		// Idling first lets the search screen finish building before its field is looked for.
		TestApp.idle();
		SearchView field = find(search.getWindow().getDecorView());
		TextView message = search.findViewById(R.id.search_list_message);
		ListView list = search.findViewById(R.id.search_results_listview);
		assertEquals("Enter your search above", message.getText().toString());

		// With submit false only the query text changes, so the list must update on each change
		// alone; every word has to match, and "ma" as part of a word is enough.
		field.setQuery("ma good", false);
		assertEquals(1, list.getCount());
		assertEquals("Good morning|Maidin mhaith", row(list, 0));
		field.setQuery("good", false);
		// "good" alone matches 3 cards, and the list is shown in place of the message.
		assertEquals(3, list.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("Slán", tap(search, list, 2));

		// Words that no card matches together bring back the message, with the query in quotes.
		field.setQuery("good bread", false);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("No results found for \"good bread\"", message.getText().toString());
		// Clearing the query brings back the starting prompt.
		field.setQuery("", false);
		assertEquals("Enter your search above", message.getText().toString());
	}

	@Test
	public void premiumReadsEveryPackAndFreeOnlyTheFreePack() {
		// The repository singleton is queried directly here, with no screen involved.
		DeckRepository deck = DeckRepository.getInstance();
		CardQuery all = new CardQuery(app, CardFilter.ALL_CARDS, 0);
		assertEquals(28, deck.getCards(all, SortOrder.BY_TARGET).size());
		// "liom" occurs only in cards outside the free pack: 0 hits before premium and 2 after it.
		assertEquals(0, deck.search("liom").size());
		// Turning premium on widens both getCards and search at once, with no reload between the
		// calls.
		AppSettings.getInstance().setPremium(true);
		assertEquals(40, deck.getCards(all, SortOrder.BY_TARGET).size());
		assertEquals(2, deck.search("liom").size());
	}
}
