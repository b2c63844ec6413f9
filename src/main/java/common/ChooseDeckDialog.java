/*
 * Builds a list dialog whose first entries are the fixed deck names from resources, followed by
 * the titles of the available topics. The tapped index is mapped back to a filter and tag id,
 * saved through AppSettings.setDeck, and an empty deckChanged result is posted to the parent
 * fragment manager.
 */
package common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import app.database.AppSettings;
import app.database.DeckRepository;
import app.database.NemoTag;
import com.velvevio.android.irish.R;
import model.CardFilter;

/**
 * Lets the user pick the deck of the card type in the arguments: one of the fixed decks or an
 * available topic. The choice is saved and reported as "deckChanged".
 */
public class ChooseDeckDialog extends DialogFragment {

	private static final CardFilter[] FIXED_DECKS = { CardFilter.ALL_CARDS, CardFilter.FAVORITES,
			CardFilter.ALL_CARDS_SEEN_TODAY, CardFilter.ALL_CARDS_SEEN };

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int cardType = requireArguments().getInt("com.velvevio.android.extrakey.CardType");
		// Holds only the available topics, in the same order as their titles in names.
		final ArrayList<NemoTag> tags = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		// The fixed_decks array has to list its names in the same order as FIXED_DECKS, because
		// the same index picks from both.
		for (String name : getResources().getStringArray(R.array.fixed_decks)) {
			names.add(name);
		}
		for (NemoTag tag : DeckRepository.getInstance().getPhraseTags()) {
			if (tag.isAvailable()) {
				tags.add(tag);
				names.add(tag.getTitle());
			}
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.choose_deck)
				.setItems(names.toArray(new String[0]), (dialog, which) -> {
					// Indexes past the fixed decks refer to topics; with four fixed decks, which 5
					// selects tags.get(1).
					if (which < FIXED_DECKS.length) {
						AppSettings.getInstance().setDeck(cardType, FIXED_DECKS[which], 0);
					} else {
						AppSettings.getInstance().setDeck(cardType, CardFilter.CARDS_WITH_TAG, tags.get(which - FIXED_DECKS.length).getId());
					}
					getParentFragmentManager().setFragmentResult("deckChanged", new Bundle());
				})
				.create();
	}
}
