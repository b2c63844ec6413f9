/*
 * Robolectric tests for the information screen and the settings screen. The first checks the
 * language name and version, the list of other language apps and the intents for their store pages
 * and for feedback mail. The second flips the gender and card sound switches in settings and
 * checks the effect on a card opened afterwards.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velvevio.android.irish.R;
import model.Language;

@RunWith(RobolectricTestRunner.class)
public class InfoSettingsTest {

	@Test
	public void informationListsOtherLanguagesAndSendsStoreAndFeedbackIntents() {
		TestApp.started();
		ActivityInformation activity = Robolectric.buildActivity(ActivityInformation.class).setup().get();
		// The information screen names the app's language and shows its version.
		assertEquals("Irish", ((TextView) activity.findViewById(R.id.id_txt_nemo_language)).getText().toString());
		assertEquals("Version 1.6.0", ((TextView) activity.findViewById(R.id.id_txt_version)).getText().toString());

		ListView list = activity.findViewById(R.id.information_list_other_apps);
		// The list has one entry fewer than Language has values; English comes first.
		assertEquals(Language.values().length - 1, list.getAdapter().getCount());
		// populateItems makes the ListView create its child views, so getChildAt below is not
		// null.
		shadowOf(list).populateItems();
		assertEquals("English", ((TextView) list.getChildAt(0).findViewById(R.id.id_txtLanguage)).getText().toString());
		// Row 1 opens the Spanish app's page through a market: URI.
		shadowOf(list).performItemClick(1);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.velvevio.android.spanish", store.getDataString());

		// The send button wraps the mail intent in a chooser; the subject names the app's
		// language.
		activity.findViewById(R.id.id_btnsend).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Irish"));
	}

	@Test
	public void settingsSwitchesChangeGenderTabCardSoundAndSpeechCues() {
		TestApp.started();
		// Before the change the tab is visible and switch sounds play, so both settings start on.
		assertEquals(View.VISIBLE, openFamilyCard().findViewById(R.id.card_lexical_tab).getVisibility());
		assertTrue(CardPagerTest.switchSounds() > 0);

		ActivityPreferences settings = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
		TestApp.idle();
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
				.findFragmentById(R.id.settings_container);
		// The non_native_text setting is hidden for Irish.
		assertFalse("Irish has no non-native text", fragment.findPreference("non_native_text").isVisible());
		// Clicking each switch preference flips its stored value, turning both settings off.
		fragment.findPreference("gender_indicator").performClick();
		fragment.findPreference("card_sounds").performClick();

		// Cleared so the count covers only the card opened next.
		TestApp.players.clear();
		assertEquals(View.INVISIBLE, openFamilyCard().findViewById(R.id.card_lexical_tab).getVisibility());
		assertEquals(0, CardPagerTest.switchSounds());
	}

	/** Opens the Family topic's first card, Mother, a feminine noun. */
	private static ActivitySimpleCards openFamilyCard() {
		// TagID 4 is Family; the pager opens on its first card.
		Intent intent = new Intent().putExtra("com.velvevio.android.extrakey.TagID", 4);
		ActivitySimpleCards activity = Robolectric.buildActivity(ActivitySimpleCards.class, intent).setup().get();
		TestApp.idle();
		return activity;
	}
}
