/*
 * Runs a one-off background job that prepares the audio files and then waits a set delay, after
 * which it marks itself done and calls the optional listener on the main thread. Callers set the
 * context, delay and listener, then call start; isStarted and isDone let them check progress.
 */
package com.velvevio.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import util.AudioFiles;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DelayedStartFragment extends Fragment {
	public static interface DelayListener {
	    void onFinished();
	}

	private boolean started = false;
	private boolean done = false;
	private float delaySeconds = 2.5f;
	private DelayListener listener;
	private Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	public boolean isDone() { return done; }
	public boolean isStarted() { return started; }

	public void clearListener() {
		listener = null;
	}

	public void setContext(Context newContext) {
		context = newContext;
	}

	public void setDelaySeconds(float delaySeconds) {
		this.delaySeconds = delaySeconds;
	}

	public void setListener(DelayListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call makes its own single-thread executor, so every call to start runs the preparation
	 * and the wait again.
	 */
	public void start() {
        ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AudioFiles.prepare(context);

                // The default of 2.5 seconds becomes 2500 ms here; an interrupt just ends the wait
                // early.
                try { Thread.sleep((long) (delaySeconds * 1000)); } catch (InterruptedException e) {}

                handler.post(new Runnable() {
                    @Override
                    public void run() {
						done = true;
						if (listener != null) {
							listener.onFinished();
						}
                    }
                });
            }
        });
        // The worker thread ends once the queued load has run.
        backgroundExecutor.shutdown();
		started = true;
	}
}
