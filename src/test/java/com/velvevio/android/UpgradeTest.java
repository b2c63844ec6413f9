/*
 * Checks the upgrade screen, its contents screen and the phrasebook's topic locks against the
 * billing client in stubs. Before each test, setUp starts the app and makes a new purchaser with
 * no held purchases, so nothing handed to billing in one test reaches the next. Billing answers
 * are posted to the main looper, which the tests run with TestApp.idle. The screen's answer
 * callbacks are also called directly, and a purchase is handed to billing to check what the app
 * does with it.
 */
package com.velvevio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import app.database.AppSettings;
import app.database.DeckRepository;
import app.database.NemoTag;
import com.velvevio.android.irish.R;
import ui.CategoryView;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@Before
	public void setUp() throws Exception {
		TestApp.started();
		// Runs after started: it resets the purchaser's instance field, clears held purchases and
		// builds a new purchaser on the started app.
		TestApp.newPurchaser();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static int availableTags() {
		// Counts phrase tags marked available; the tests expect 7 while premium topics are locked
		// and 13 after unlocking.
		int count = 0;
		for (NemoTag tag : DeckRepository.getInstance().getPhraseTags()) {
			count += tag.isAvailable() ? 1 : 0;
		}
		return count;
	}

	@Test
	public void upgradeScreenShowsNamePriceTopicsAndContentsButton() {
		ActivityUpSell activity = Robolectric.buildActivity(ActivityUpSell.class).setup().get();
		assertEquals("Irish Cards: Full Version", text(activity.findViewById(R.id.id_txtUpsellProductName)));
		// "€4.99" is the default of the billing.standin.price property, which the billing client
		// puts on every product it details.
		assertEquals("€4.99", text(activity.findViewById(R.id.id_txtUpsellPrice)));
		assertEquals("Food", text(activity.findViewById(R.id.upsell_topic_label1)));
		assertEquals(R.drawable.img_upsell_hero, shadowOf(((ImageView) activity.findViewById(R.id.upsell_img_hero_description)).getDrawable()).getCreatedFromResId());
		// The default layout breaks this label over two lines; with the w700dp qualifier a newly
		// built activity shows it on one.
		assertEquals("Buy full\nversion now", text(activity.findViewById(R.id.id_btnBuyFullVersion)));
		activity.findViewById(R.id.id_btnUpsellContents).performClick();
		assertEquals(ActivityUpsellContents.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A qualifier set now affects only activities built afterwards, hence the second build.
		RuntimeEnvironment.setQualifiers("w700dp");
		activity = Robolectric.buildActivity(ActivityUpSell.class).setup().get();
		assertEquals("Buy full version now", text(activity.findViewById(R.id.id_btnBuyFullVersion)));
	}

	@Test
	public void buyEndsUnpaidWithTheButtonEnabledAgain() {
		ActivityUpSell activity = Robolectric.buildActivity(ActivityUpSell.class).setup().get();
		Button buy = activity.findViewById(R.id.id_btnBuyFullVersion);
		// The click disables the button until billing answers; the answer is posted to the looper
		// and always reports a user cancel, so idle enables it again and nothing is bought.
		buy.performClick();
		assertFalse(buy.isEnabled());
		TestApp.idle();
		assertTrue(buy.isEnabled());
		assertFalse(InAppPurchaser.getInstance().isPurchased());
	}

	@Test
	public void eachPurchaseAnswerReachesTheScreen() {
		ActivityUpSell activity = Robolectric.buildActivity(ActivityUpSell.class).setup().get();
		Button buy = activity.findViewById(R.id.id_btnBuyFullVersion);
		// Disabled by hand so that onProductError can be seen enabling it again.
		buy.setEnabled(false);
		activity.onProductError(3, "unavailable");
		// The dialog message ends with the code passed in, 3, after a blank line.
		assertTrue(lastMessage().endsWith("\n\nError code = 3"));
		assertTrue(buy.isEnabled());

		activity.onAlreadyOwned();
		assertEquals("You have already purchased this item.", ShadowToast.getTextOfLatestToast());
		// Already owned leaves the button disabled and shows a toast, not a dialog.
		assertFalse(buy.isEnabled());

		// Completion starts the index screen with an init-toast extra and finishes this screen.
		activity.onPurchaseCompleted();
		Intent index = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityIndex.class.getName(), index.getComponent().getClassName());
		assertEquals("Irish Cards Complete is now installed and ready for you.", index.getStringExtra("com.velvevio.android.extrakey.InitToast"));
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "fr")
	public void contentsScreenListsEachTopicWithItsItemsInTheUsersLanguage() throws Exception {
		ActivityUpsellContents activity = Robolectric.buildActivity(ActivityUpsellContents.class).setup().get();
		View spinner = activity.findViewById(R.id.progress_circle);
		// Waits up to 500 rounds of 10 ms, about 5 s, running the looper each round, until the
		// spinner hides; if it never hides, the checks below fail.
		for (int i = 0; i < 500 && spinner.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			TestApp.idle();
		}
		ViewGroup list = activity.findViewById(R.id.id_listCategory);
		// Six topics; each CategoryView has its header of icon and name as child 0, then one
		// bullet row per item, so 5 children means 4 items.
		assertEquals(6, list.getChildCount());
		CategoryView food = (CategoryView) list.getChildAt(0);
		ViewGroup header = (ViewGroup) food.getChildAt(0);
		assertEquals(R.drawable.img_tag_food, shadowOf(((ImageView) header.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals("Nourriture", text(header.getChildAt(1)));
		assertEquals(5, food.getChildCount());
		assertEquals("• Boissons", text(food.getChildAt(1)));
		assertEquals("• Pain et beurre", text(food.getChildAt(4)));
		assertEquals(4, ((ViewGroup) list.getChildAt(5)).getChildCount());
	}

	@Test
	public void startLocksThePremiumTopicsInThePhrasebook() throws Exception {
		// Decks are opened first and a new purchaser with nothing held is made, so the test sees
		// that this start locks them again.
		DeckRepository.getInstance().unlockPremiumDecks();
		TestApp.newPurchaser();
		assertFalse(AppSettings.getInstance().isPremium());
		ListView list = Robolectric.buildActivity(ActivityPhrasebook.class).setup().get().findViewById(R.id.id_list_phrasebook);
		// 12 rows: row 0 has its lock hidden, row 7 shows it, and 7 phrase tags stay available.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.img_blue_lock).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(7, null, list).findViewById(R.id.img_blue_lock).getVisibility());
		assertEquals(7, availableTags());
	}

	@Test
	public void aHandedPurchaseIsRefusedAndOnlyUnlockingBehindTheCheckOpensEveryTopic() throws Exception {
		ActivityController<ActivityUpSell> controller = Robolectric.buildActivity(ActivityUpSell.class).setup();
		controller.get().findViewById(R.id.id_btnBuyFullVersion).performClick();
		TestApp.idle();
		BillingClient.addStandInPurchase(new Purchase("{\"productIds\":[\"foundation_pack\"],\"purchaseState\":1,"
				+ "\"purchaseToken\":\"t1\",\"acknowledged\":true}", "c2lnbmF0dXJl"));
		// Pausing and resuming the screen is what brings the handed purchase to the app here; it
		// is refused with the download error and nothing is unlocked.
		controller.pause().resume();
		TestApp.idle();
		assertEquals("Sorry, there was a problem during the download. Please restart the app or try again later.", lastMessage());
		assertFalse(InAppPurchaser.getInstance().isPurchased());
		assertEquals(7, availableTags());

		// Returns true when it opens topics, 7 to 13 available, and false on the second call, when
		// nothing is left to open.
		assertTrue(DeckRepository.getInstance().unlockPremiumDecks());
		assertEquals(13, availableTags());
		assertFalse(DeckRepository.getInstance().unlockPremiumDecks());
	}
}
