/*
 * Drives the speech-practice screen under Robolectric and checks its record, cue, replay,
 * try-again and stop flows. It watches which status labels are highlighted, which buttons show,
 * and which audio sources the media players are given. setUp makes every source last 500 ms and
 * log itself into played; each test then calls start, and the view helpers read from the first
 * fragment. Timed steps are fired by advancing the main looper's clock with TestApp.idleFor, so
 * the millisecond sums in the tests follow from those 500 ms lengths.
 */
package com.velvevio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.database.AppSettings;
import app.database.NemoCard;
import com.velvevio.android.irish.R;
import model.CardFilter;
import util.AudioFiles;

@RunWith(RobolectricTestRunner.class)
public class SpeechStudioTest {

	/**
	 * Each data source a media player is given, in order; tests clear it before the sounds they
	 * want to compare.
	 */
	private final List<DataSource> played = new ArrayList<>();
	private Application app;
	private ActivitySpeechStudio activity;
	private Fragment page;

	@Before
	public void setUp() {
		app = TestApp.started();
		// Replaces the provider TestApp.started set, keeping its 500 ms length, so each source is
		// also logged; the idleFor steps below are counted in these 500 ms units.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppSettings.KEY_CARD_SOUNDS, false).commit();
		// Permission and microphone are both present by default;
		// withoutPermissionOrMicrophoneNothingRecords takes each away in turn.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
	}

	private void start() {
		// setup() runs create, start and resume; tests that change settings must do so before
		// calling start.
		activity = Robolectric.buildActivity(ActivitySpeechStudio.class).setup().get();
		TestApp.idle();
		// Assumes the shown card's fragment is listed first; every view helper reads from this
		// page, even after the adapter moves on.
		page = activity.getSupportFragmentManager().getFragments().get(0);
	}

	private View view(int id) {
		return page.requireView().findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		// Runs posted work so the click's immediate effects are visible; delayed steps still need
		// idleFor.
		TestApp.idle();
	}

	private boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	private String status() {
		return ((TextView) view(R.id.speech_card_txt_now_recording)).getText().toString();
	}

	// The status bar label in black text is the highlighted one.
	private String lit() {
		String s = "";
		// Yields one character per label in the order teacher, you, teacher, so "-X-" means the
		// recording is the marked one.
		for (int id : new int[] { R.id.speech_card_txt_teacher1, R.id.speech_card_txt_you, R.id.speech_card_txt_teacher2 }) {
			s += ((TextView) view(id)).getCurrentTextColor() == Color.BLACK ? "X" : "-";
		}
		return s;
	}

	private DataSource raw(int id) {
		// The URI form of a raw resource id, compared with what the cue player was given.
		return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id);
	}

	/**
	 * The expected replay order: the card's word audio, the user's recording file, then the word
	 * audio again. The card is read from the page's arguments.
	 */
	private List<DataSource> teacherYouTeacher() {
		NemoCard card = page.requireArguments().getParcelable("com.velvevio.android.extrakey.NemoCard");
		DataSource teacher = DataSource.toDataSource(AudioFiles.getAudioPath(app, card.getWord()));
		return Arrays.asList(teacher, DataSource.toDataSource(AudioFiles.getRecordingFile(app).getAbsolutePath()), teacher);
	}

	@Test
	public void showsTheSpeechDeckAndItsDeckMenuChangesOnlyIt() {
		AppSettings.getInstance().setDeck(2, CardFilter.CARDS_WITH_TAG, 1);
		start();
		assertEquals(7, activity.getCardAdapter().getItemCount());
		assertTrue(page instanceof ixvevik.SpeechCardFragment);

		shadowOf(activity).clickMenuItem(R.id.menu_item_choose_deck);
		TestApp.idle();
		// Picking item 0 sets the filter to ALL_CARDS and restarts this activity; a new activity
		// built after a different setDeck must then show 28 cards.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestApp.idle();
		assertEquals(CardFilter.ALL_CARDS, AppSettings.getInstance().getDeckQuery().getFilter());
		assertEquals(ActivitySpeechStudio.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		AppSettings.getInstance().setDeck(1, CardFilter.CARDS_WITH_TAG, 1);
		start();
		assertEquals(28, activity.getCardAdapter().getItemCount());
	}

	@Test
	public void recordingGoesFromCueAndRecordingToTeacherYouTeacher() {
		start();
		click(R.id.speech_card_record_button);
		assertEquals("Get ready...", status());
		assertTrue(shown(R.id.speech_card_stop_recording_button));
		// 600 ms covers the 500 ms on cue; recording has begun and its countdown reads 3.
		TestApp.idleFor(600);
		assertEquals("Now recording 3", status());
		// At 4100 ms recording has ended, the off cue has played and the first teacher clip is
		// marked.
		TestApp.idleFor(3500);
		assertEquals("X--", lit());
		TestApp.idleFor(500);
		assertEquals("-X-", lit());
		TestApp.idleFor(500);
		assertEquals("--X", lit());
		// At 5600 ms the third 500 ms clip is done, so replay shows again and stop-replay hides.
		TestApp.idleFor(500);
		assertTrue(shown(R.id.speech_card_replay_button));
		assertFalse(shown(R.id.speech_card_stop_replay_button));
		// The on cue before recording and the off cue after it, then the three clips.
		List<DataSource> expected = new ArrayList<>(Arrays.asList(raw(R.raw.speech_on), raw(R.raw.speech_off)));
		expected.addAll(teacherYouTeacher());
		assertEquals(expected, played);
	}

	@Test
	public void replayPlaysTheThreeAgainAndTryAgainRecordsAnewWithoutCues() {
		start();
		click(R.id.speech_card_record_button);
		TestApp.idleFor(6000);
		played.clear();
		click(R.id.speech_card_replay_button);
		assertTrue(shown(R.id.speech_card_stop_replay_button));
		assertEquals("X--", lit());
		TestApp.idleFor(1600);
		assertTrue(shown(R.id.speech_card_replay_button));
		assertEquals(teacherYouTeacher(), played);

		played.clear();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppSettings.KEY_SPEECH_CUES, false).commit();
		// Replay is started and at once cut short by try again, so its first teacher clip is
		// already logged.
		click(R.id.speech_card_replay_button);
		click(R.id.speech_card_try_again_button);
		// With cues off, recording begins at once, so 1000 ms in the countdown reads 2 instead of
		// "Get ready...".
		TestApp.idleFor(1000);
		assertEquals("the replaced take does not hide the new one", "Now recording 2", status());
		assertTrue(shown(R.id.speech_card_status_bar));
		TestApp.idleFor(3600);
		assertTrue(shown(R.id.speech_card_replay_button));
		// The interrupted replay's first clip comes first, then the new take's three clips.
		assertEquals(teacherYouTeacher().get(0), played.remove(0));
		assertEquals(teacherYouTeacher(), played);
	}

	@Test
	public void stopEndsTheQueueAndShowsReplayOnlyOnceRecordingBegan() {
		start();
		click(R.id.speech_card_record_button);
		// Stopped during the on cue, before recording began, so no replay is offered even after
		// 6000 ms.
		click(R.id.speech_card_stop_recording_button);
		TestApp.idleFor(6000);
		assertFalse(shown(R.id.speech_card_replay_button));
		assertTrue("can record again", shown(R.id.speech_card_record_button));

		click(R.id.speech_card_record_button);
		TestApp.idleFor(600);
		// 600 ms in, recording has begun, so stopping now still leaves replay and try again.
		click(R.id.speech_card_stop_replay_button);
		TestApp.idleFor(6000);
		assertTrue(shown(R.id.speech_card_replay_button));
		assertTrue(shown(R.id.speech_card_try_again_button));
		// Each attempt played only its on cue: no off cue and no clips after a stop.
		assertEquals(Arrays.asList(raw(R.raw.speech_on), raw(R.raw.speech_on)), played);
	}

	@Test
	public void leavingTheCardStopsAndResetsIt() {
		start();
		click(R.id.speech_card_record_button);
		TestApp.idleFor(600);
		// page still holds the first card's fragment, so the checks below read the card that was
		// left.
		activity.getCardAdapter().setCurrentPage(1);
		TestApp.idleFor(6000);
		assertTrue(shown(R.id.speech_card_record_button));
		assertFalse(shown(R.id.speech_card_try_again_button));
		assertFalse(shown(R.id.speech_card_status_bar));
		assertEquals("", status());
		// Only the on cue played; leaving stopped the take before the off cue.
		assertEquals(Arrays.asList(raw(R.raw.speech_on)), played);
	}

	@Test
	public void withoutPermissionOrMicrophoneNothingRecords() {
		shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
		start();
		click(R.id.speech_card_record_button);
		// With permission denied, the click only asks for RECORD_AUDIO, with request code 200.
		assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// Permission granted but no microphone feature: the click shows the alert instead.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, false);
		click(R.id.speech_card_record_button);
		assertEquals(app.getString(R.string.speech_studio_requires_a_microphone_to_use_please_plug_a_headset_with_a_microphone_into_your_device_and_try_again),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		TestApp.idleFor(6000);
		assertTrue(shown(R.id.speech_card_record_button));
		// Neither case played any sound, not even the on cue.
		assertTrue(played.isEmpty());
	}
}
