package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;

public class Logger {

	private static final String TAG = "Cards";

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void error(String message, Throwable ex) {
		Log.e(TAG, message, ex);
	}

	/**
	 * Shows the message to the user in a dialog with an OK button.
	 */
	public static void show(Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * The side in pixels of the largest square the main menu's buttons may fill: the screen
	 * width, but at most half the screen height.
	 */
	public static int getAppAreaSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels / 2);
	}

	/**
	 * The screen width in dp.
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return (int) (metrics.widthPixels / metrics.density);
	}
}
