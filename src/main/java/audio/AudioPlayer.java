package audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import util.AudioFiles;
import util.Logger;

/**
 * Plays the app's sounds. Short effects play beside everything else; a queue of steps (play a
 * file, play a raw resource, record the microphone) runs one step after another and reports to
 * its listener. Starting a queue stops the one before. Listeners are called on the main thread,
 * always after the call that caused them has returned.
 */
public class AudioPlayer {

	public interface AudioPlayerListener {
		void onStepPrepared(String step);

		void onStepFinished(String step);

		void onStepCancelled(String step);

		void onStepError(String step);

		void onStepSkipped(String step);

		void onRecordingProgress(String displayString);

		void onRecordingStateChanged(String toState, boolean readyForInput);

		void onPlaybackStopped();

		void onPlaybackFinished();

		void onReplayFinished();
	}

	public enum PlaybackStep {
		PLAY,
		PLAY_FROM_RAW,
		RECORD
	}

	public static class PlaybackQueue {
		private AudioPlayerListener listener;
		private final List<Item> items = new ArrayList<>();
		private int position = -1;

		public PlaybackQueue(AudioPlayerListener listener) {
			this.listener = listener;
		}

		/**
		 * source is a file path for PLAY, a raw resource id as text for PLAY_FROM_RAW, and unused
		 * for RECORD. name is the step's name in the listener's callbacks.
		 */
		public void add(PlaybackStep step, String source, String name) {
			items.add(new Item(step, source, name));
		}
	}

	private static class Item {
		final PlaybackStep step;
		final String source;
		final String name;

		Item(PlaybackStep step, String source, String name) {
			this.step = step;
			this.source = source;
			this.name = name;
		}
	}

	private static final long RECORDING_MILLIS = 3000;
	private static final long PROGRESS_MILLIS = 250;

	private static AudioPlayer instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<MediaPlayer> effects = new ArrayList<>();

	private PlaybackQueue queue;
	private MediaPlayer player;
	private MediaRecorder recorder;
	private long recordingStart;

	private final Runnable recordingProgress = new Runnable() {
		@Override
		public void run() {
			long left = RECORDING_MILLIS - (SystemClock.uptimeMillis() - recordingStart);
			if (left <= 0) {
				finishRecording();
				return;
			}
			String seconds = String.valueOf((left + 999) / 1000);
			notifyListener(queue, l -> l.onRecordingProgress(seconds));
			handler.postDelayed(this, PROGRESS_MILLIS);
		}
	};

	private AudioPlayer(Context context) {
		this.context = context;
	}

	public static synchronized AudioPlayer getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new AudioPlayer(appContext);
		}
		return instance;
	}

	/**
	 * Plays a raw resource as a sound effect.
	 */
	public void play(int rawId) {
		MediaPlayer effect = MediaPlayer.create(context, rawId);
		if (effect == null) {
			Logger.warn("Cannot play raw sound " + rawId);
			return;
		}
		effects.add(effect);
		effect.setOnCompletionListener(mp -> {
			effects.remove(mp);
			mp.release();
		});
		effect.start();
	}

	public void playFile(AudioPlayerListener listener, String path, String name) {
		PlaybackQueue single = new PlaybackQueue(listener);
		single.add(PlaybackStep.PLAY, path, name);
		playQueue(single);
	}

	/**
	 * A listener that replaces its own queue does not hear of that queue's stop.
	 */
	public void playQueue(PlaybackQueue newQueue) {
		if (queue != null && queue.listener == newQueue.listener) {
			queue.listener = null;
		}
		stop();
		queue = newQueue;
		handler.post(() -> nextStep(newQueue));
	}

	/**
	 * Stops the queue; its listener hears of the cancelled step, that a recording still to come is
	 * off, and the stop.
	 */
	public void stop() {
		PlaybackQueue stopped = queue;
		if (stopped == null) {
			return;
		}
		queue = null;
		boolean recordingBegun = recorder != null;
		handler.removeCallbacks(recordingProgress);
		releaseRecorder();
		releasePlayer();
		if (stopped.position >= 0 && stopped.position < stopped.items.size()) {
			String name = stopped.items.get(stopped.position).name;
			handler.post(() -> notifyListener(stopped, l -> l.onStepCancelled(name)));
		}
		for (int i = Math.max(stopped.position, 0); i < stopped.items.size(); i++) {
			if (stopped.items.get(i).step == PlaybackStep.RECORD && !(i == stopped.position && recordingBegun)) {
				handler.post(() -> notifyListener(stopped, l -> l.onRecordingStateChanged("cancelled", false)));
				break;
			}
		}
		handler.post(() -> notifyListener(stopped, AudioPlayerListener::onPlaybackStopped));
	}

	/**
	 * Stops the queue and every sound effect.
	 */
	public void stopAll() {
		stop();
		for (MediaPlayer effect : effects) {
			effect.release();
		}
		effects.clear();
	}

	/**
	 * Stops the queue if its listener has been removed; a queue that a live listener started plays on.
	 */
	public void stopUnheard() {
		if (queue != null && queue.listener == null) {
			stop();
		}
	}

	public void removeListener(AudioPlayerListener listener) {
		if (queue != null && queue.listener == listener) {
			queue.listener = null;
		}
	}

	private void notifyListener(PlaybackQueue target, Consumer<AudioPlayerListener> call) {
		if (target != null && target.listener != null) {
			call.accept(target.listener);
		}
	}

	private void nextStep(PlaybackQueue current) {
		if (queue != current) {
			return;
		}
		current.position++;
		if (current.position >= current.items.size()) {
			queue = null;
			notifyListener(current, AudioPlayerListener::onPlaybackFinished);
			notifyListener(current, AudioPlayerListener::onReplayFinished);
			return;
		}
		Item item = current.items.get(current.position);
		if (item.step == PlaybackStep.RECORD) {
			startRecording(current, item);
		} else if (item.source == null) {
			notifyListener(current, l -> l.onStepSkipped(item.name));
			nextStep(current);
		} else {
			startPlaying(current, item);
		}
	}

	private void startPlaying(PlaybackQueue current, Item item) {
		MediaPlayer mp = null;
		try {
			if (item.step == PlaybackStep.PLAY_FROM_RAW) {
				mp = MediaPlayer.create(context, Integer.parseInt(item.source));
			} else {
				mp = new MediaPlayer();
				mp.setDataSource(item.source);
				mp.prepare();
			}
		} catch (Exception ex) {
			Logger.error("Cannot play " + item.source, ex);
			if (mp != null) {
				mp.release();
			}
			mp = null;
		}
		if (mp == null) {
			notifyListener(current, l -> l.onStepError(item.name));
			nextStep(current);
			return;
		}
		player = mp;
		mp.setOnCompletionListener(finished -> {
			releasePlayer();
			notifyListener(current, l -> l.onStepFinished(item.name));
			nextStep(current);
		});
		notifyListener(current, l -> l.onStepPrepared(item.name));
		mp.start();
	}

	/**
	 * Records the microphone for a fixed time. A recorder that cannot start ends the queue.
	 */
	private void startRecording(PlaybackQueue current, Item item) {
		MediaRecorder mr = new MediaRecorder();
		try {
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mr.setOutputFile(AudioFiles.getRecordingFile(context).getAbsolutePath());
			mr.prepare();
			mr.start();
		} catch (Exception ex) {
			Logger.error("Cannot record", ex);
			mr.release();
			queue = null;
			notifyListener(current, l -> l.onStepError(item.name));
			notifyListener(current, l -> l.onRecordingStateChanged("error", false));
			return;
		}
		recorder = mr;
		recordingStart = SystemClock.uptimeMillis();
		notifyListener(current, l -> l.onStepPrepared(item.name));
		notifyListener(current, l -> l.onRecordingStateChanged("recording", true));
		recordingProgress.run();
	}

	private void finishRecording() {
		PlaybackQueue current = queue;
		releaseRecorder();
		String name = current.items.get(current.position).name;
		notifyListener(current, l -> l.onStepFinished(name));
		nextStep(current);
	}

	private void releaseRecorder() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException ex) {
				Logger.warn("Recorder stopped before it had data");
			}
			recorder.release();
			recorder = null;
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
