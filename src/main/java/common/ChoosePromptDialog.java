package common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.database.AppSettings;
import com.velvevio.android.irish.R;
import model.PromptMode;

/**
 * Lets the user pick the prompt mode of the card type in the arguments. The choice is saved and
 * reported as "promptChanged".
 */
public class ChoosePromptDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int cardType = requireArguments().getInt("com.velvevio.android.extrakey.CardType");
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.choose_prompt)
				.setItems(R.array.prompt_modes, (dialog, which) -> {
					AppSettings.getInstance().setPromptMode(cardType, PromptMode.values()[which]);
					getParentFragmentManager().setFragmentResult("promptChanged", new Bundle());
				})
				.create();
	}
}
