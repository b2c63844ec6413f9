/*
 * Builds the flash card's view using the prompt mode read from the settings at creation time. Each
 * time the card is shown, it stops the audio queue and, for the two audio prompt modes, plays the
 * card's audio file with this fragment as the listener.
 */
package com.velvevio.android.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.database.AppSettings;
import audio.AudioPlayer;
import com.velvevio.android.irish.R;
import ixvevik.CardFragment;
import ixvevik.ForeignWordsView;
import model.PromptMode;
import util.AudioFiles;

/**
 * A flash card: the prompt of the chosen prompt mode, and the rest under a cover until tapped.
 * An audio prompt plays the card's audio when the card comes into view.
 */
public class FlashCardFragment extends CardFragment {

	private PromptMode promptMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_flash_card, container, false);
		// Read once for each created view, so a prompt mode changed later takes effect only when
		// the view is created again.
		promptMode = AppSettings.getInstance().getPromptMode();

		ViewGroup foreignWordsRoot = view.findViewById(R.id.foreign_words_root);
		ForeignWordsView fwv = new ForeignWordsView(getActivity(), foreignWordsRoot, promptMode, this.card, true);
		fwv.setTextSize(20f);
		fwv.setBottomMargin(getResources().getDimensionPixelSize(R.dimen.card_foreignwords_bottom_margin_simplecard));
		fwv.setCoverEnabled(true);

		super.setupViews(view);
		return view;
	}

	@Override
	public void onCardShown() {
		super.onCardShown();
		AudioPlayer player = AudioPlayer.getInstance(getActivity().getApplicationContext());
		// Stops the queue first, so that the previous card's playback does not go on over this
		// card.
		player.stop();
		if (promptMode == PromptMode.PROMPT_WITH_AUDIO || promptMode == PromptMode.PROMPT_WITH_AUDIO_AND_WORDS) {
			String fileName = AudioFiles.getAudioPath(getActivity(), card.getWord());
			// When there is no path, nothing plays.
			if (fileName != null) {
				player.playFile(this, fileName, card.getWord());
			}
		}
	}

	@Override
	public void onStepPrepared(String step) {
	}
}
