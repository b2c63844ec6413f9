package com.velvevio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.android.billingclient.api.BillingClient;

import util.AudioFiles;

/**
 * What the tests share: the app as it is after its start, with the main looper run.
 */
public class TestApp {

	/** The media players made since the start, in order. */
	public static final List<ShadowMediaPlayer> players = new ArrayList<>();

	/**
	 * The app's data is loaded: the main menu shows at once, and the cards' audio is ready.
	 * Every audio source plays for half a second, and each player made is kept in players.
	 */
	public static Application started() {
		Application app = RuntimeEnvironment.getApplication();
		NemoApplication.getInstance().setReady(true);
		AudioFiles.prepare(app);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		idle();
		return app;
	}

	/**
	 * The purchaser is made once a process; each test's app gets a new one, as a new process
	 * would.
	 */
	public static void newPurchaser() throws Exception {
		Field instance = InAppPurchaser.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		BillingClient.clearStandInPurchases();
		InAppPurchaser.getOrCreateInstance(RuntimeEnvironment.getApplication());
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
