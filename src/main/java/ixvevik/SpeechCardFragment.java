/*
 * Speech practice card: the learner records the word, then hears the teacher audio, their own
 * recording and the teacher audio again, while a status bar highlights which of the three is
 * playing. Buttons start either a full record-and-compare queue or a replay-only queue on the
 * shared AudioPlayer. The player's callbacks then move the screen between four button layouts:
 * reset, get-ready, playing and replay. The recording flag is set from recording-state callbacks
 * and decides whether a stop offers replay, and leaving the card stops all audio and resets the
 * controls.
 */
package ixvevik;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.database.AppSettings;
import com.velvevio.android.cards.CardCoverView;
import com.velvevio.android.irish.R;
import audio.AudioPlayer;
import model.PromptMode;
import util.AudioFiles;
import util.Logger;

public final class SpeechCardFragment extends CardFragment {

	private Button recordButton;
	private Button stopRecordingButton;

	private Button replayButton;
	private Button stopReplayButton;

	private Button tryAgainButton;

	private View statusBar;
	private TextView nowRecordingText;
	private TextView teacher1Text;
	private TextView youText;
	private TextView teacher2Text;

	/**
	 * True once the recorder reports it is ready for input; onPlaybackStopped uses it to decide
	 * whether to offer replay.
	 */
	private boolean recording;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		// set some configuration variables...
		AppSettings settings = AppSettings.getInstance();
		PromptMode speechStudioPromptMode = settings.getSpeechPromptMode();
		boolean hasNotch = settings.hasTopNotch();

		// set up the starting layout
		ViewGroup view = ( ViewGroup )inflater.inflate( R.layout.fragment_speech_card, container, false );

		PromptMode initialPromptMode;
		// The all-scripts mode starts with PROMPT_WITH_TARGET; the final ForeignWordsView argument
		// is true for every other mode.
		if ( speechStudioPromptMode == PromptMode.PROMPT_WITH_ALL_SCRIPTS ) {
			initialPromptMode = PromptMode.PROMPT_WITH_TARGET;
		}
		else {
			initialPromptMode = speechStudioPromptMode;
		}

		ViewGroup foreignWordsRoot = view.findViewById( R.id.foreign_words_root );

		ForeignWordsView fwv = new ForeignWordsView( getActivity(), foreignWordsRoot, initialPromptMode, this.card, speechStudioPromptMode != PromptMode.PROMPT_WITH_ALL_SCRIPTS );
		fwv.setTextSize( 20f );
		fwv.setBottomMargin( getResources().getDimensionPixelSize( R.dimen.card_foreignwords_bottom_margin_speechcard ) );
		fwv.setCoverEnabled( true );

		CardCoverView cover = fwv.getCover();
		if ( cover != null ) {
			cover.setForSpeechStudio( true );
		}

		super.setupViews( view );

		// Replaces the notch state that setupViews chose: the notch is drawn only when the app
		// setting reports no top notch.
		this.cardPaperView.setShowTopRightNotch( !hasNotch );

		// Rounded top corners are used for every prompt mode except all-scripts.
		this.cardPaperView.setSpeechStudioTopHasRoundedCorners( speechStudioPromptMode != PromptMode.PROMPT_WITH_ALL_SCRIPTS );

		this.recordButton = view.findViewById( R.id.speech_card_record_button );
		this.recordButton.setSoundEffectsEnabled( false );
		this.recordButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				startRecordingWithPermission();
			}
		} );

		this.stopRecordingButton = view.findViewById( R.id.speech_card_stop_recording_button );
		this.stopRecordingButton.setSoundEffectsEnabled( false );
		this.stopRecordingButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				stopPlayback();
			}
		} );

		this.replayButton = view.findViewById( R.id.speech_card_replay_button );
		this.replayButton.setSoundEffectsEnabled( false );
		this.replayButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				replayRecording();
			}
		} );

		this.stopReplayButton = view.findViewById( R.id.speech_card_stop_replay_button );
		this.stopReplayButton.setSoundEffectsEnabled( false );
		this.stopReplayButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				stopPlayback();
			}
		} );

		this.tryAgainButton = view.findViewById( R.id.speech_card_try_again_button );
		this.tryAgainButton.setSoundEffectsEnabled( false );
		// Try again runs the same permission check and full queue as the record button.
		this.tryAgainButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				startRecordingWithPermission();
			}
		} );

		this.statusBar = view.findViewById( R.id.speech_card_status_bar );

		this.nowRecordingText = view.findViewById( R.id.speech_card_txt_now_recording );
		this.teacher1Text = view.findViewById( R.id.speech_card_txt_teacher1 );
		this.youText = view.findViewById( R.id.speech_card_txt_you );
		this.teacher2Text = view.findViewById( R.id.speech_card_txt_teacher2 );

		// Starts in the reset layout: only the record button is visible and the status bar is
		// hidden.
		resetControls();

		return view;
	}

	private void startRecordingWithPermission() {

		// Records only when RECORD_AUDIO is granted. Otherwise it asks for the permission with
		// request code 200, and this method does not start recording itself.
		boolean permissionNeeded = ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.RECORD_AUDIO ) != PackageManager.PERMISSION_GRANTED;

		if ( !permissionNeeded ) {
			startRecording();
		}
		else {
			String[] permissions = { Manifest.permission.RECORD_AUDIO };
			ActivityCompat.requestPermissions( getActivity(), permissions, 200 );
		}
	}

	private void startRecording() {

		PackageManager pm = getActivity().getPackageManager();

		// A device without a microphone gets a message and no queue.
		boolean hasMicrophone = pm.hasSystemFeature( PackageManager.FEATURE_MICROPHONE );

		if ( !hasMicrophone ) {
			String message = getActivity().getString( R.string.speech_studio_requires_a_microphone_to_use_please_plug_a_headset_with_a_microphone_into_your_device_and_try_again );
			Logger.show( getActivity(), message );
			return;
		}

		// start recording to replay later
		if ( this.card != null ) {

			// The flag stays false until the recorder signals it is ready. Until then the
			// get-ready layout shows a red bar with only the stop button.
			recording = false;
			showGetReadyState();

			// recording options
			String teacher1Audio = AudioFiles.getAudioPath( getActivity().getApplicationContext(), card.getWord() );
			String studentRecording = AudioFiles.getRecordingFile( getActivity().getApplicationContext() ).getAbsolutePath();
			// The same teacher file plays before and after the learner's recording.
			String teacher2Audio = teacher1Audio;
			// Step names are what onStepPrepared matches on. With speech enabled the queue is:
			// Speech On chime, Record, Speech Off chime, Teacher1, Student, Teacher2. With it
			// disabled the two chimes drop out, leaving four steps.
			boolean speechEnabled = AppSettings.getInstance().isSpeechEnabled();

			// prepare the queue
			AudioPlayer.PlaybackQueue queue = new AudioPlayer.PlaybackQueue( this );

			// alert that we're recording
			if ( speechEnabled ) {
				queue.add( AudioPlayer.PlaybackStep.PLAY_FROM_RAW, String.valueOf( R.raw.speech_on ), "Speech On" );
			}

			queue.add( AudioPlayer.PlaybackStep.RECORD, null, "Record" );

			// play the recording and teacher audios
			if ( speechEnabled ) {
				queue.add( AudioPlayer.PlaybackStep.PLAY_FROM_RAW, String.valueOf( R.raw.speech_off ), "Speech Off" );
			}

			queue.add( AudioPlayer.PlaybackStep.PLAY, teacher1Audio, "Teacher1" );
			queue.add( AudioPlayer.PlaybackStep.PLAY, studentRecording, "Student" );
			queue.add( AudioPlayer.PlaybackStep.PLAY, teacher2Audio, "Teacher2" );

			// start it
			AudioPlayer.getInstance( getActivity().getApplicationContext() ).playQueue( queue );
		}
	}

	/**
	 * Replays the last recording between the two teacher clips without recording again. There is
	 * no get-ready phase, so the bar and the playing controls are shown right away.
	 */
	private void replayRecording() {

		if ( this.card != null ) {

			// prepare controls
			showStatusBar();
			showPlayingControls();

			// recording options
			String teacher1Audio = AudioFiles.getAudioPath( getActivity().getApplicationContext(), card.getWord() );
			String studentRecording = AudioFiles.getRecordingFile( getActivity().getApplicationContext() ).getAbsolutePath();
			String teacher2Audio = teacher1Audio;

			// prepare the queue
			AudioPlayer.PlaybackQueue queue = new AudioPlayer.PlaybackQueue( this );

			// play the recording and teacher audios
			queue.add( AudioPlayer.PlaybackStep.PLAY, teacher1Audio, "Teacher1" );
			queue.add( AudioPlayer.PlaybackStep.PLAY, studentRecording, "Student" );
			queue.add( AudioPlayer.PlaybackStep.PLAY, teacher2Audio, "Teacher2" );

			// start it
			AudioPlayer.getInstance( getActivity().getApplicationContext() ).playQueue( queue );
		}
	}

	/**
	 * Shared by both stop buttons.
	 */
	private void stopPlayback() {
		AudioPlayer.getInstance( getActivity().getApplicationContext() ).stop();
	}

	@Override
	public void onRecordingProgress( String displayString ) {
		// Appends the player's progress text after the localized now-recording label.
		this.nowRecordingText.setText( getString( R.string.speech_studio_now_recording ) + " " + displayString );
	}

	@Override
	public void onCardHidden() {
		// Stops all player activity so a recording or replay started on this card does not
		// continue after the card leaves view, then restores the starting layout.
		recording = false;
		AudioPlayer.getInstance( getActivity().getApplicationContext() ).stopAll();
		resetControls();
	}

	@Override
	public void onCardShown() {
		super.onCardShown();
	}

	@Override
	public void onStepPrepared( String step ) {

		// Maps the three playback step names to bar sections 1 to 3; other steps, such as Record
		// or the chimes, leave the bar unchanged. Teacher1 also switches from the get-ready layout
		// to the playing layout.
		int updatedHighlight = 0;

		if ( step.equals( "Teacher1" ) ) {
			showPlayingControls();
			updatedHighlight = 1;
		}
		else if ( step.equals( "Student" ) ) {
			updatedHighlight = 2;
		}
		else if ( step.equals( "Teacher2" ) ) {
			updatedHighlight = 3;
		}
		else {
			return;
		}

		highlightStatusBar( updatedHighlight );
	}

	@Override
	public void onReplayFinished() {
		// After a replay ends, the bar slides away and replay and try-again become available.
		hideStatusBar();
		showReplayControls();
	}

	@Override
	public void onStepError( String step ) {}

	@Override
	public void onPlaybackFinished() {
		showStatusBar();
	}

	public void showStatusBar() {

		// The bar is made visible before animating, then slides down over 400 ms from one full bar
		// height above its place.
		this.statusBar.setVisibility( View.VISIBLE );

		TranslateAnimation show = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f );

		show.setDuration( 400 );
		this.statusBar.startAnimation( show );
	}

	public void hideStatusBar() {

		TranslateAnimation hide = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f );

		hide.setDuration( 400 );
		// Hiding the bar and resetting the highlight wait for the end of the slide, so the bar
		// stays visible while it moves up by its own height.
		hide.setAnimationListener( new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd( Animation animation ) {

				SpeechCardFragment.this.statusBar.setVisibility( View.INVISIBLE );
				highlightStatusBar( 0 );
			}

			@Override
			public void onAnimationRepeat( Animation animation ) {}

			@Override
			public void onAnimationStart( Animation animation ) {}

		} );

		this.statusBar.startAnimation( hide );
	}

	@Override
	public void onRecordingStateChanged( String toState, boolean readyForInput ) {

		// Ready for input means the recorder is live: this shows the playing layout and sets
		// recording to true. Otherwise the controls reset, the bar hides and the flag clears.
		boolean isRecording = true;

		if ( readyForInput ) {
			showPlayingControls();
		}
		else {
			resetControls();
			hideStatusBar();
			isRecording = false;
		}

		this.recording = isRecording;
	}

	/**
	 * Section 0 shows the now-recording text on a tan bar. Sections 1 to 3 show the three labels,
	 * with the chosen one on white with black text. For example, with 2 the You label turns white
	 * with black text, while both teacher labels stay tan with white text. Any other value leaves
	 * all three labels tan with white text.
	 */
	public void highlightStatusBar( int section ) {

		if ( section == 0 ) {

			this.statusBar.setBackgroundResource( R.drawable.xml_speech_studio_status_bar_tan_background );
			this.nowRecordingText.setVisibility( View.VISIBLE );
			this.teacher1Text.setVisibility( View.INVISIBLE );
			this.youText.setVisibility( View.INVISIBLE );
			this.teacher2Text.setVisibility( View.INVISIBLE );
			// Returns before the invalidate calls below, which run only for the labelled sections.
			return;
		}
		else {

			this.nowRecordingText.setVisibility( View.INVISIBLE );
			this.teacher1Text.setVisibility( View.VISIBLE );
			this.youText.setVisibility( View.VISIBLE );
			this.teacher2Text.setVisibility( View.VISIBLE );

			this.teacher1Text.setBackgroundResource( R.drawable.xml_speech_studio_status_bar_tan_background );
			this.youText.setBackgroundResource( R.drawable.xml_speech_studio_status_bar_tan_background );
			this.teacher2Text.setBackgroundResource( R.drawable.xml_speech_studio_status_bar_tan_background );

			View highlightedTextView = null;

			if ( section == 1 ) {
				highlightedTextView = this.teacher1Text;
			}
			else if ( section == 2 ) {
				highlightedTextView = this.youText;
			}
			else if ( section == 3 ) {
				highlightedTextView = this.teacher2Text;
			}

			if ( highlightedTextView != null ) {
				highlightedTextView.setBackgroundResource( R.drawable.xml_speech_studio_status_bar_white_background );
			}

			if ( section == 1 ) {
				this.teacher1Text.setTextColor( Color.BLACK );
			}
			else {
				this.teacher1Text.setTextColor( Color.WHITE );
			}

			if ( section == 2 ) {
				this.youText.setTextColor( Color.BLACK );
			}
			else {
				this.youText.setTextColor( Color.WHITE );
			}

			if ( section == 3 ) {
				this.teacher2Text.setTextColor( Color.BLACK );
			}
			else {
				this.teacher2Text.setTextColor( Color.WHITE );
			}
		}

		this.statusBar.invalidate();
		this.teacher1Text.invalidate();
		this.youText.invalidate();
		this.teacher2Text.invalidate();
	}

	@Override
	public void onStepSkipped( String step ) {}

	@Override
	public void onPlaybackStopped() {

		hideStatusBar();

		// Replay is offered only if recording had started; either way the bar slides away.
		if ( this.recording ) {
			showReplayControls();
		}
	}

	@Override
	public void onStepCancelled( String step ) {}

	/**
	 * Playing layout: only stop-replay and try-again are shown.
	 */
	public void showPlayingControls() {

		this.recordButton.setVisibility( View.INVISIBLE );
		this.stopRecordingButton.setVisibility( View.INVISIBLE );

		this.replayButton.setVisibility( View.INVISIBLE );
		this.stopReplayButton.setVisibility( View.VISIBLE );

		this.tryAgainButton.setVisibility( View.VISIBLE );
	}

	/**
	 * Replay layout: replay and try-again.
	 */
	public void showReplayControls() {

		this.recordButton.setVisibility( View.INVISIBLE );
		this.stopRecordingButton.setVisibility( View.INVISIBLE );

		this.replayButton.setVisibility( View.VISIBLE );
		this.stopReplayButton.setVisibility( View.INVISIBLE );

		this.tryAgainButton.setVisibility( View.VISIBLE );
	}

	public void showGetReadyState() {

		this.recordButton.setVisibility( View.INVISIBLE );
		this.stopRecordingButton.setVisibility( View.VISIBLE );

		this.replayButton.setVisibility( View.INVISIBLE );
		this.stopReplayButton.setVisibility( View.INVISIBLE );

		this.tryAgainButton.setVisibility( View.INVISIBLE );

		this.statusBar.setVisibility( View.VISIBLE );
		// Order matters: highlightStatusBar(0) sets the tan background, so the red one must be
		// applied after it.
		highlightStatusBar( 0 );
		this.statusBar.setBackgroundResource( R.drawable.xml_speech_studio_status_bar_red_background );
		nowRecordingText.setText( R.string.speech_studio_get_ready );
	}

	/**
	 * Starting layout: record button only, with the bar hidden and tan and the now-recording text
	 * as its visible label.
	 */
	public void resetControls() {

		this.recordButton.setVisibility( View.VISIBLE );
		this.stopRecordingButton.setVisibility( View.INVISIBLE );

		this.replayButton.setVisibility( View.INVISIBLE );
		this.stopReplayButton.setVisibility( View.INVISIBLE );

		this.tryAgainButton.setVisibility( View.INVISIBLE );

		this.statusBar.setVisibility( View.INVISIBLE );
		this.statusBar.setBackgroundResource( R.drawable.xml_speech_studio_status_bar_tan_background );
		nowRecordingText.setVisibility( View.VISIBLE );
		this.teacher1Text.setVisibility( View.INVISIBLE );
		this.youText.setVisibility( View.INVISIBLE );
		this.teacher2Text.setVisibility( View.INVISIBLE );

		// Clears any leftover progress or get-ready text.
		nowRecordingText.setText( "" );
	}
}
