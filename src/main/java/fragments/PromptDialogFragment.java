/*
 * Builds the rate-the-app dialog, whose three buttons each record an answer in the AppSettings
 * singleton. Rating or declining marks rating as done, and later stores the prompt time. Rating
 * also opens the store page for this app's own package.
 */
package fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.database.AppSettings;
import com.velvevio.android.irish.R;

/**
 * Asks the user to rate the app. Rating it, or declining for good, ends the reminders; "later"
 * waits for the next reminder.
 */
public class PromptDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.rate_this_app)
				.setMessage(R.string.rate_this_app_message)
				.setPositiveButton(R.string.rate_now, (dialog, which) -> {
					// The answer is saved before the store is opened, so it is recorded before the
					// user leaves the app.
					AppSettings.getInstance().setRatingDone();
					openStorePage();
				})
				.setNeutralButton(R.string.later, (dialog, which) -> AppSettings.getInstance().updateLastPromptTime())
				.setNegativeButton(R.string.no_thanks, (dialog, which) -> AppSettings.getInstance().setRatingDone())
				.create();
	}

	private void openStorePage() {
		String packageId = getActivity().getPackageName();
		// Tries the store app's market link first, and falls back to the same page on the web when
		// no activity handles it.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
		} catch (ActivityNotFoundException ex) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageId)));
		}
	}
}
