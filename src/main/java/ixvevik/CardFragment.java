/*
 * Base fragment for one card page in a pager. A factory picks a concrete subclass by card type and
 * packs the card and its optional position into the fragment arguments, which onCreate reads back
 * into fields. Subclasses inflate their own layout and then call setupViews, which wires the
 * previous/next tap zones, the card-number label, the favorite star and the gender label. Pager
 * visibility changes arrive through setUserVisibleHint and become onCardShown and onCardHidden,
 * which subclasses extend. The class also listens to the shared AudioPlayer with empty defaults
 * and unregisters from it in onDestroy.
 */
package ixvevik;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.database.DeckRepository;
import app.database.NemoCard;
import app.database.AppSettings;
import com.velvevio.android.ActivitySimpleCards;
import com.velvevio.android.BaseCardActivity;
import com.velvevio.android.cards.CardLexicalView;
import com.velvevio.android.cards.CardPaperView;
import com.velvevio.android.cards.FlashCardFragment;
import com.velvevio.android.irish.R;
import com.velvevio.android.utils.AutoResizeTextView;
import audio.AudioPlayer;
import preferences.UserPreferences;
import model.CardType;

public abstract class CardFragment extends Fragment implements AudioPlayer.AudioPlayerListener {

	protected NemoCard card;
	/**
	 * Set from the arguments. 0 means "no numbering", because zero values are never written to the
	 * bundle and are read back with a default of 0.
	 */
	protected int positionInOrder, totalInOrder;
	protected CardPaperView cardPaperView;
	protected View leftSideView, rightSideView;
	protected AutoResizeTextView lexicalLabel;
	protected CardLexicalView lexicalTabView;
	protected ImageButton favoriteButton;

	/**
	 * Creates a card with no numbering: passing 0 for both values leaves the position keys out of
	 * the bundle.
	 */
	static CardFragment create( CardType theCardType, NemoCard card ) {
		return createWithPosition( theCardType, card, 0, 0 );
	}

	/**
	 * Chooses the fragment class by card type and passes the card through fragment arguments, so
	 * getArguments returns it again when the system recreates the fragment.
	 */
	static CardFragment createWithPosition( CardType theCardType, NemoCard card, int inOrder, int ofTotal ) {

		CardFragment result = null;

		if ( theCardType == CardType.SIMPLE_CARD ) {
			result = new SimpleCardFragment();
		}
		else if ( theCardType == CardType.FLASH_CARD ) {
			result = new FlashCardFragment();
		}
		else if ( theCardType == CardType.SPEECH_CARD ) {
			result = new SpeechCardFragment();
		}

		Bundle b = new Bundle();
		b.putParcelable( "com.velvevio.android.extrakey.NemoCard", card );

		// Zero is the "no position" marker, so it is not stored; onCreate falls back to 0 for a
		// missing key.
		if ( inOrder != 0 ) {
			b.putInt( "com.velvevio.android.extrakey.PositionInOrder", inOrder );
		}
		if ( ofTotal != 0 ) {
			b.putInt( "com.velvevio.android.extrakey.TotalInOrder", ofTotal );
		}

		result.setArguments( b );

		return result;
	}

	@Override
	public void onCreate( @Nullable Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		if ( getArguments() != null ) {

			// Reads back the keys written by createWithPosition; the two ints default to 0 when
			// they were left out.
			this.card = getArguments().getParcelable( "com.velvevio.android.extrakey.NemoCard" );
			this.positionInOrder = getArguments().getInt( "com.velvevio.android.extrakey.PositionInOrder", 0 );
			this.totalInOrder = getArguments().getInt( "com.velvevio.android.extrakey.TotalInOrder", 0 );
		}
	}

	/**
	 * Finds the pager that owns this card from the type of the hosting activity; any other host
	 * gives null.
	 */
	public CardPagerAdapter getCardHost() {

		if ( getActivity() instanceof BaseCardActivity ) {
			return ( ( BaseCardActivity )getActivity() ).getCardAdapter();
		}
		else if ( getActivity() instanceof ActivitySimpleCards ) {
			return ( ( ActivitySimpleCards )getActivity() ).getPager();
		}
		else {
			return null;
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Unregisters from the shared player so this fragment stops receiving playback callbacks
		// once destroyed.
		AudioPlayer.getInstance( getActivity().getApplicationContext() ).removeListener( this );
	}

	@Override
	public void setUserVisibleHint( boolean isVisibleToUser ) {

		// Maps the pager's visibility hint onto the show/hide hooks; subclasses override those
		// hooks rather than this method.
		super.setUserVisibleHint( isVisibleToUser );

		if ( isVisibleToUser ) {
			onCardShown();
		}
		else {
			onCardHidden();
		}
	}

	public void onCardShown() {

		// Marks this card as current in the repository and re-reads its favorite state, so the
		// star matches each time the card comes into view. The null check covers calls made before
		// setupViews has found the button.
		DeckRepository.getInstance().setCurrentCard( this.card );

		if ( this.favoriteButton != null ) {
			boolean isFavorite = DeckRepository.getInstance().isFavorite( this.card );
			this.favoriteButton.setImageResource( isFavorite ? R.drawable.img_favorite_on : R.drawable.img_favorite_off );
		}
	}

	public void onCardHidden() {}

	@Override
	public void onPlaybackFinished() {}

	@Override
	public void onPlaybackStopped() {}

	@Override
	public void onStepCancelled( String step ) {}

	@Override
	public void onStepError( String step ) {}

	@Override
	public void onStepSkipped( String step ) {}

	@Override
	public void onStepFinished( String step ) {}

	@Override
	public void onRecordingProgress( String displayString ) {}

	@Override
	public void onRecordingStateChanged( String toState, boolean readyForInput ) {}

	@Override
	public void onReplayFinished() {}

	/**
	 * A subclass must call this after inflating a layout that contains these ids; it may then
	 * override the notch setting chosen here.
	 */
	public void setupViews( View view ) {

		this.cardPaperView = view.findViewById( R.id.card_paper_view );

		this.leftSideView = view.findViewById( R.id.card_left_side );
		// The side zones step through the pager via getCardHost, with click sounds turned off.
		this.leftSideView.setSoundEffectsEnabled( false );
		this.leftSideView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				CardFragment.this.getCardHost().showPreviousCard();
			}
		} );

		this.rightSideView = view.findViewById( R.id.card_right_side );
		this.rightSideView.setSoundEffectsEnabled( false );
		this.rightSideView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				CardFragment.this.getCardHost().showNextCard();
			}
		} );

		this.lexicalLabel = view.findViewById( R.id.card_lexical_label );
		this.lexicalTabView = view.findViewById( R.id.card_lexical_tab );
		// Runs only after both gender views are found, since updateGenderIndicator writes to them.
		updateGenderIndicator();

		final AutoResizeTextView cardNumberLabel = view.findViewById( R.id.label_card_number );
		// Both numbers must be set. For example, position 3 of 10 formats the xxx1_of_xxx2 string
		// with 3 and 10, shows it on one line and turns the notch on. Otherwise the label keeps
		// its space but is hidden.
		if ( this.positionInOrder != 0 && this.totalInOrder != 0 ) {
			String cardNumberString = String.format( getActivity().getResources().getString( R.string.xxx1_of_xxx2 ), positionInOrder, totalInOrder );
			cardNumberLabel.setAutoText( cardNumberString, R.dimen.textsize_var_small, null, 1 );
			cardNumberLabel.setVisibility( View.VISIBLE );
			this.cardPaperView.setShowTopRightNotch( true );
		}
		else {
			cardNumberLabel.setVisibility( View.INVISIBLE );
			this.cardPaperView.setShowTopRightNotch( false );
		}

		favoriteButton = view.findViewById( R.id.button_favorite_star );

		if ( this.card != null ) {
			boolean isFavorite = DeckRepository.getInstance().isFavorite( this.card );
			favoriteButton.setImageResource( isFavorite ? R.drawable.img_favorite_on : R.drawable.img_favorite_off );
		}

		favoriteButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				// toggleFavorite returns the new state, which directly picks the star image.
				boolean isFavorite = DeckRepository.getInstance().toggleFavorite( CardFragment.this.card );
				favoriteButton.setImageResource( isFavorite ? R.drawable.img_favorite_on : R.drawable.img_favorite_off );
			}
		} );
	}

	/**
	 * Shows the gender label only when the user preference, the app setting and the card's gender
	 * are all present.
	 */
	public void updateGenderIndicator() {

		UserPreferences pref = UserPreferences.getInstance( getActivity().getApplicationContext() );
		AppSettings settings = AppSettings.getInstance();

		boolean showGenderNotch = pref.isGenderIndicatorEnabled();
		boolean showGenderIndicatorInSettings = settings.isGenderIndicatorShown();

		String lexical = null;
		if ( this.card != null ) {
			lexical = card.getGender();
		}

		if ( !showGenderNotch || !showGenderIndicatorInSettings || lexical == null ) {
			lexicalLabel.setVisibility( View.INVISIBLE );
			lexicalTabView.setVisibility( View.INVISIBLE );
		}
		else {

			lexicalLabel.setVisibility( View.VISIBLE );
			lexicalTabView.setVisibility( View.VISIBLE );

			String labelText = null;
			// Matching is by substring on the lowercased value, and the first hit wins, so the
			// order matters. "F" becomes "f", misses "m" and shows the feminine label, while a
			// value containing both "m" and "f" shows masculine. All colors share alpha 204 of
			// 255.
			lexical = lexical.toLowerCase();

			if ( lexical.contains( "m" ) ) {
				labelText = getResources().getString( R.string.gender_indicator_m );
				lexicalLabel.setTextColor( Color.argb( 204, 51, 51, 102 ) );
			}
			else if ( lexical.contains( "f" ) ) {
				labelText = getResources().getString( R.string.gender_indicator_f );
				lexicalLabel.setTextColor( Color.argb( 204, 102, 51, 51 ) );
			}
			else if ( lexical.contains( "n" ) ) {
				labelText = getResources().getString( R.string.gender_indicator_n );
				lexicalLabel.setTextColor( Color.argb( 204, 76, 76, 76 ) );
			}
			else if ( lexical.contains( "b" ) ) {
				labelText = getResources().getString( R.string.gender_indicator_m_and_f );
				lexicalLabel.setTextColor( Color.argb( 204, 76, 76, 76 ) );
			}
			else if ( lexical.contains( "i" ) ) {
				labelText = "In";
				lexicalLabel.setTextColor( Color.argb( 204, 51, 51, 102 ) );
			}
			else if ( lexical.contains( "æ" ) ) {
				labelText = "Fæ";
				lexicalLabel.setTextColor( Color.argb( 204, 102, 51, 51 ) );
			}
			else {
				// A gender with none of these letters hides both views and returns before any text
				// is set.
				lexicalLabel.setVisibility( View.INVISIBLE );
				lexicalTabView.setVisibility( View.INVISIBLE );
				return;
			}

			lexicalLabel.setAutoText( labelText, R.dimen.textsize_var_medium, null, 1 );
		}
	}
}
