/*
 * Card page with the word's text and a single play button that toggles playback of the word's
 * audio through the shared AudioPlayer. The playing flag tracks the button state: clicks flip it,
 * and the player's callbacks set it when the word's step is prepared, finishes or is stopped.
 */
package ixvevik;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velvevio.android.irish.R;
import audio.AudioPlayer;
import model.PromptMode;
import util.AudioFiles;

public class SimpleCardFragment extends CardFragment {

	private boolean playing;

	private ImageButton playButton;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		View view = inflater.inflate( R.layout.fragment_simple_card, container, false );

		ViewGroup foreignWordsRoot = view.findViewById( R.id.foreign_words_root );

		ForeignWordsView fwv = new ForeignWordsView( getActivity(), foreignWordsRoot, PromptMode.PROMPT_WITH_TARGET, this.card, false );
		fwv.setTextSize( 20f );
		fwv.setBottomMargin( getResources().getDimensionPixelSize( R.dimen.card_foreignwords_bottom_margin_simplecard ) );
		fwv.setCoverEnabled( false );

		this.playButton = view.findViewById( R.id.play_button );
		this.playButton.setSoundEffectsEnabled( false );
		this.playButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Starting playback sets the "on" image before calling playFile. The flag is
				// flipped at the end of the click in both branches, so a missing audio file
				// returns early to leave it unchanged.
				if ( !playing ) {
					String fileName = AudioFiles.getAudioPath( getActivity(), card.getWord() );
					if ( fileName != null ) {
						playButton.setBackgroundResource( R.drawable.img_play_button_on );
						AudioPlayer.getInstance( getActivity().getApplicationContext() ).playFile( SimpleCardFragment.this, fileName, SimpleCardFragment.this.card.getWord() );
					}
					else {
						// No audio for this word: nothing plays, so the button stays off.
						return;
					}
				}
				else {
					playButton.setBackgroundResource( R.drawable.img_play_button_off );
					AudioPlayer.getInstance( getActivity().getApplicationContext() ).stop();
				}
				playing = !playing;
			}
		} );

		super.setupViews( view );
		// Overrides the choice made in setupViews: this card always shows the notch, with or
		// without numbering.
		this.cardPaperView.setShowTopRightNotch( true );

		return view;
	}

	@Override
	public void onCardShown() {
		super.onCardShown();
		// Stops any audio left over from another card when this one becomes visible.
		AudioPlayer.getInstance( getActivity().getApplicationContext() ).stop();
	}

	@Override
	public void onStepPrepared( String step ) {
		// Only steps named with this card's word, which is the name given to playFile, update the
		// button.
		if ( step.equals( card.getWord() ) ) {
			this.playing = true;
			this.playButton.setBackgroundResource( R.drawable.img_play_button_on );
		}
	}

	@Override
	public void onPlaybackStopped() {
		this.playing = false;
		this.playButton.setBackgroundResource( R.drawable.img_play_button_off );
	}

	@Override
	public void onStepFinished( String step ) {
		if ( step.equals( card.getWord() ) ) {
			this.playing = false;
			this.playButton.setBackgroundResource( R.drawable.img_play_button_off );
		}
	}
}
