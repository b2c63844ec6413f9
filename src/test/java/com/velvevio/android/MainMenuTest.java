/*
 * Robolectric tests for the main menu screen. They cover the splash fragment shown while
 * NemoApplication loads its data, then the menu that replaces it, including after a rotation and
 * when the app is left and resumed during the load. They also check that each menu button starts
 * its screen, that a pressed icon swaps to its highlight image, and the rating reminder's timing.
 * The first three tests do not call TestApp.started(). They poll getReady up to 200 times with 50
 * ms sleeps, about 10 seconds at most, idling the main looper so the background load can post its
 * result.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppSettings;
import com.velvevio.android.irish.R;
import util.AudioFiles;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void startLoadsDataBehindSplashThenShowsMenu() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// While loading, the splash fragment is present and the menu is not yet inflated, so the
		// upgrade button is not found.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("splashScreen"));
		assertNull(activity.findViewById(R.id.id_btnUpSell));

		for (int i = 0; i < 200 && !NemoApplication.getInstance().getReady(); i++) {
			Thread.sleep(50);
			TestApp.idle();
		}
		// Once ready, the card audio path resolves and the menu shows the language title, flag and
		// upgrade button.
		assertNotNull(AudioFiles.getAudioPath(app, "ga0001"));
		assertEquals("Irish", ((TextView) activity.findViewById(R.id.id_txtLogo_title)).getText().toString());
		assertNotNull(((ImageView) activity.findViewById(R.id.mainmenu_mainflag)).getDrawable());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_btnUpSell).getVisibility());
		// The first run's time has been recorded.
		assertTrue(AppSettings.getInstance().getFirstRunTime() > 0);
	}

	@Test
	public void menuStaysInFrontAfterTheDeviceTurns() throws Exception {
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		for (int i = 0; i < 200 && !NemoApplication.getInstance().getReady(); i++) {
			Thread.sleep(50);
			TestApp.idle();
		}
		// recreate() stands in for a rotation; the splash must not come back, and the menu's
		// buttons must work.
		ActivityMain activity = c.recreate().get();
		TestApp.idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("splashScreen"));
		activity.findViewById(R.id.mainmenu_btn_index).performClick();
		assertEquals(ActivityIndex.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuShowsWhenTheAppReturnsDuringTheLoad() throws Exception {
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		// The screen is left and resumed before the load ends; the splash must still give way to
		// the menu afterwards.
		c.pause().stop().restart().resume();
		for (int i = 0; i < 200 && !NemoApplication.getInstance().getReady(); i++) {
			Thread.sleep(50);
			TestApp.idle();
		}
		TestApp.idle();
		assertNull(c.get().getSupportFragmentManager().findFragmentByTag("splashScreen"));
		assertNotNull(c.get().findViewById(R.id.id_btnUpSell));
	}

	@Test
	public void eachButtonOpensItsScreen() {
		TestApp.started();
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Parallel arrays: button i must start screens[i].
		int[] buttons = { R.id.id_btnPhraseBook, R.id.id_btnNemoCards, R.id.id_btnSpeechStudio, R.id.id_btnUpSell,
				R.id.mainmenu_btn_search, R.id.mainmenu_btn_index, R.id.mainmenu_btn_info, R.id.mainmenu_btn_settings };
		Class<?>[] screens = { ActivityPhrasebook.class, ActivityNemoCards.class, ActivitySpeechStudio.class,
				ActivityUpSell.class, ActivitySearch.class, ActivityIndex.class, ActivityInformation.class,
				ActivityPreferences.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// The search key also goes to the search screen.
		activity.onSearchRequested();
		assertEquals(ActivitySearch.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pressedIconShowsItsHighlight() {
		TestApp.started();
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		View button = activity.findViewById(R.id.mainmenu_btn_index);
		ImageView icon = activity.findViewById(R.id.mainmenu_img_index);
		long now = SystemClock.uptimeMillis();
		// Pressing swaps the icon to its highlight image, and lifting restores the normal one;
		// both events use the same timestamp.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.img_mainmenu_index_hilite, shadowOf(icon.getDrawable()).getCreatedFromResId());
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.img_mainmenu_index, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void ratingReminderWaitsEighteenHoursAndEndsOnceRated() {
		Application app = TestApp.started();
		Robolectric.buildActivity(ActivityMain.class).setup();
		TestApp.idle();
		// No reminder on the first run.
		assertNull("not on the first run", ShadowDialog.getLatestDialog());

		makeLastPromptOlderThan18Hours(app);
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		TestApp.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The positive button marks the rating done and starts an ACTION_VIEW intent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(AppSettings.getInstance().isRatingDone());
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		makeLastPromptOlderThan18Hours(app);
		// Resetting drops the earlier dialog, so a null result means no new dialog was shown.
		ShadowDialog.reset();
		Robolectric.buildActivity(ActivityMain.class).setup();
		TestApp.idle();
		assertNull("never again once rated", ShadowDialog.getLatestDialog());
	}

	private static void makeLastPromptOlderThan18Hours(Application app) {
		// 19 hours is 68,400,000 ms, more than the 18 hours the reminder waits; the L suffix makes
		// this long arithmetic.
		long past = System.currentTimeMillis() - 19 * 3600 * 1000L;
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastPromptTime", past).commit();
		// Reloading makes AppSettings read the backdated time from the preferences.
		AppSettings.load(app);
	}
}
