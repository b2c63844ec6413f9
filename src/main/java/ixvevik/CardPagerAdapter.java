package ixvevik;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Collections;

import app.database.DeckRepository;
import app.database.NemoCard;
import audio.AudioPlayer;
import com.velvevio.android.irish.R;
import database.CardQuery;
import model.CardType;
import model.SortOrder;

/**
 * Shows one card a page. The pager resumes only the page in view, so a card fragment that resumes
 * has come into view and one that pauses has left it.
 */
public class CardPagerAdapter extends FragmentStateAdapter {

	public interface CardPagerListener {
		void onCardShown();
	}

	private final Context context;
	private final CardType cardType;
	private final FragmentActivity activity;
	private final ViewPager2 pager;
	private final ArrayList<NemoCard> cards;
	private final CardQuery favoriteDeck;
	private ArrayList<NemoCard> unshuffledCards;
	private CardPagerListener listener;
	// Changes the item ids, so that a refresh or a shuffle builds every page anew.
	private long generation;

	private final FragmentManager.FragmentLifecycleCallbacks pageCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
		@Override
		public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
			// A page that a refresh replaces may resume once more before it goes: it stays quiet.
			if (f instanceof CardFragment && containsItem(Long.parseLong(f.getTag().substring(1)))) {
				((CardFragment) f).onCardShown();
				if (listener != null) {
					listener.onCardShown();
				}
			}
		}

		@Override
		public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
			if (f instanceof CardFragment) {
				((CardFragment) f).onCardHidden();
			}
		}
	};

	/**
	 * favoriteDeck is the favourites deck when the cards come from it, else null; a refresh reads
	 * it again.
	 */
	public CardPagerAdapter(Context context, CardType cardType, FragmentActivity activity, ViewPager2 pager,
			ArrayList<NemoCard> cards, CardQuery favoriteDeck) {
		super(activity);
		this.context = context;
		this.cardType = cardType;
		this.activity = activity;
		this.pager = pager;
		this.cards = cards;
		this.favoriteDeck = favoriteDeck;
		activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(pageCallbacks, false);
		pager.setAdapter(this);
	}

	public void setListener(CardPagerListener listener) {
		this.listener = listener;
	}

	public void setCurrentPage(int page) {
		pager.setCurrentItem(page, false);
	}

	public void showPreviousCard() {
		int page = pager.getCurrentItem();
		if (page > 0) {
			pager.setCurrentItem(page - 1);
		}
	}

	public void showNextCard() {
		int page = pager.getCurrentItem();
		if (page < cards.size() - 1) {
			pager.setCurrentItem(page + 1);
		}
	}

	/**
	 * Builds the pages anew, so that changed settings show; the favourites deck is read again.
	 */
	public void refresh() {
		if (favoriteDeck != null) {
			cards.clear();
			cards.addAll(DeckRepository.getInstance().getCards(favoriteDeck, SortOrder.BY_PRESENTATION_ORDER));
			unshuffledCards = null;
			((TextView) activity.findViewById(R.id.card_pager_empty_label)).setText(cards.isEmpty() ? context.getString(
					R.string.empty_deck_there_are_no_favorite_cards_tap_a_cards_star_to_make_it_a_favorite_br_br_please_choose_another_deck) : "");
		}
		generation++;
		notifyDataSetChanged();
	}

	/**
	 * Puts the cards in a random order, or back in their order. The pages are built anew, so that
	 * each shows its new number.
	 */
	public void toggleShuffle() {
		if (unshuffledCards == null) {
			unshuffledCards = new ArrayList<>(cards);
			Collections.shuffle(cards);
		} else {
			cards.clear();
			cards.addAll(unshuffledCards);
			unshuffledCards = null;
		}
		generation++;
		notifyDataSetChanged();
	}

	public void release() {
		activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(pageCallbacks);
		AudioPlayer.getInstance(context).stopUnheard();
	}

	@NonNull
	@Override
	public Fragment createFragment(int position) {
		return CardFragment.createWithPosition(cardType, cards.get(position), position + 1, cards.size());
	}

	@Override
	public int getItemCount() {
		return cards.size();
	}

	@Override
	public long getItemId(int position) {
		return (generation << 32) | cards.get(position).getPk();
	}

	@Override
	public boolean containsItem(long itemId) {
		if ((itemId >>> 32) != generation) {
			return false;
		}
		for (NemoCard card : cards) {
			if (card.getPk() == (int) itemId) {
				return true;
			}
		}
		return false;
	}
}
