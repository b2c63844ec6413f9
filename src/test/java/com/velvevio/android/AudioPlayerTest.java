/*
 * Drives the AudioPlayer singleton under Robolectric's shadow media player and checks the order of
 * listener callbacks. A dynamic proxy records each callback into a shared list as its method name
 * plus first argument. Callbacks are expected only after the main looper is idled, never during
 * the call that starts playback.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import audio.AudioPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

	/**
	 * JUnit builds a new instance for each test, so every test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<>();

	/** Records each callback with its argument. */
	private AudioPlayer.AudioPlayerListener recorder() {
		return (AudioPlayer.AudioPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AudioPlayer.AudioPlayerListener.class }, (proxy, method, args) -> {
					// Proxy calls for methods with no arguments arrive with args null, so those
					// are recorded by name alone.
					calls.add(method.getName() + (args == null ? "" : " " + args[0]));
					return null;
				});
	}

	@Test
	public void queueSkipsMissingAudioReportsBrokenAudioAndGoesOn() {
		AudioPlayer player = AudioPlayer.getInstance(TestApp.started());
		// Makes preparing this path throw, so the queue meets a step that fails.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/broken.wav"), new java.io.IOException("broken"));
		AudioPlayer.PlaybackQueue queue = new AudioPlayer.PlaybackQueue(recorder());
		// A null path is the case the queue reports as skipped.
		queue.add(AudioPlayer.PlaybackStep.PLAY, null, "Missing");
		queue.add(AudioPlayer.PlaybackStep.PLAY, "/broken.wav", "Broken");
		queue.add(AudioPlayer.PlaybackStep.PLAY, "/good.wav", "Good");
		player.playQueue(queue);
		assertEquals("nothing is reported during the call", 0, calls.size());
		TestApp.idleFor(1000);
		assertEquals(List.of("onStepSkipped Missing", "onStepError Broken", "onStepPrepared Good", "onStepFinished Good",
				"onPlaybackFinished", "onReplayFinished"), calls);
	}

	@Test
	public void stopCancelsTheStepAfterTheCallReturns() {
		AudioPlayer player = AudioPlayer.getInstance(TestApp.started());
		player.playFile(recorder(), "/good.wav", "Word");
		TestApp.idle();
		// Stop comes after the step was prepared, and its cancellation shows only once the looper
		// runs again.
		player.stop();
		assertEquals(List.of("onStepPrepared Word"), calls);
		TestApp.idleFor(1000);
		assertEquals(List.of("onStepPrepared Word", "onStepCancelled Word", "onPlaybackStopped"), calls);
	}
}
