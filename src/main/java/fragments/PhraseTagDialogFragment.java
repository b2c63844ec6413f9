/*
 * Tells the user that a locked topic needs the full version. setPhraseTag must run before the
 * dialog is shown, because it stores the tag's title in the arguments that onCreateDialog reads
 * for the title and message. The positive button opens the upgrade screen.
 */
package fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.database.NemoTag;
import com.velvevio.android.ActivityUpSell;
import com.velvevio.android.irish.R;

/**
 * Tells that a locked topic is in the full version and offers the upgrade screen.
 */
public class PhraseTagDialogFragment extends DialogFragment {

	public void setPhraseTag(NemoTag tag) {
		// Arguments, unlike fields, are restored when the system recreates the fragment.
		Bundle args = new Bundle();
		args.putString("title", tag.getTitle());
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = requireArguments().getString("title");
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(getString(R.string.xxx_is_in_the_full_version, title))
				.setPositiveButton(R.string.upgrade, (dialog, which) -> startActivity(new Intent(getActivity(), ActivityUpSell.class)))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
