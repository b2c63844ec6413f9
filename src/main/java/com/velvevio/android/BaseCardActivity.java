package com.velvevio.android;

import android.app.ActionBar;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import database.CardQuery;
import app.database.DeckRepository;
import app.database.NemoCard;

import ixvevik.CardPagerAdapter;

import com.velvevio.android.irish.R;

import common.ChooseDeckDialog;
import common.ChoosePromptDialog;

import model.CardFilter;
import model.CardType;
import model.SortOrder;

import java.util.ArrayList;

/**
 * Subclasses choose the deck, the card type and its number, and this class builds the pager
 * and menu around them. cardAdapter stays null when the deck is empty, so every use of it is
 * null-checked.
 */
public abstract class BaseCardActivity extends FragmentActivity implements CardPagerAdapter.CardPagerListener {

    private CardPagerAdapter cardAdapter;

    protected abstract CardType getCardType();

    abstract int getCardTypeNumber();

    protected abstract CardQuery getDeck();

    private void showChooseDeckDialog() {
        // DialogFragment.Show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Both dialogs in this class use the tag "dialog", so this lookup finds whichever one is
        // showing.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ChooseDeckDialog chooseDeckDialog = new ChooseDeckDialog();
        Bundle args = new Bundle();
        // The prompt dialog gets the same key and the same getCardTypeNumber() value.
        args.putInt("com.velvevio.android.extrakey.CardType", getCardTypeNumber());
        chooseDeckDialog.setArguments(args);
        chooseDeckDialog.show(ft, "dialog");
    }

    private void showChoosePromptDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ChoosePromptDialog promptDialog = new ChoosePromptDialog();
        Bundle args = new Bundle();
        args.putInt("com.velvevio.android.extrakey.CardType", getCardTypeNumber());
        promptDialog.setArguments(args);
        promptDialog.show(ft, "dialog");
    }

    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityPreferences.class);
        startActivity(intent);
    }

    private void toggleShuffle() {
        if (cardAdapter != null) {
            cardAdapter.toggleShuffle();
        }
    }

    private void restartActivity() {
        // Reusing the launching intent keeps its extras. onCreate calls getDeck() again, so the
        // new instance rebuilds the pager from scratch.
        Intent intent = getIntent();

        // disable the animation to the callee for this switch
        overridePendingTransition(0, 0);

        // restart without an animation
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        finish();

        // disable the animation to the callee for the return
        overridePendingTransition(0, 0);

        // start the activity again (this time without animation)
        startActivity(intent);
    }

    private void setupActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * A convenience method to get the current pager adapter.
     *
     * @return The pager adapter.
     */
    public CardPagerAdapter getCardAdapter() {
        return cardAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        setupActionBar();

        // Get all the cards in the chosen deck
        ArrayList<NemoCard> cards = DeckRepository.getInstance().getCards(getDeck(), SortOrder.BY_PRESENTATION_ORDER);

        // An empty deck never creates the adapter; only the explanatory label is filled in.
        if (cards.size() > 0) {

            // Initialize the pager adapter
            ViewPager2 pager = findViewById(R.id.card_pager);
            // The deck itself is passed only when it is the favourites deck; every other deck
            // passes null.
            CardQuery favoriteDeck = (getDeck().getFilter() == CardFilter.FAVORITES) ? getDeck() : null;
            cardAdapter = new CardPagerAdapter(getApplicationContext(), getCardType(), this, pager, cards, favoriteDeck);
            cardAdapter.setListener(this);
        } else {
            // no cards so display an explanation
            TextView emptyText = findViewById(R.id.card_pager_empty_label);
            int resId;
            if (getDeck().getFilter() == CardFilter.FAVORITES) {
                resId = R.string.empty_deck_there_are_no_favorite_cards_tap_a_cards_star_to_make_it_a_favorite_br_br_please_choose_another_deck;
            } else if (getDeck().getFilter() == CardFilter.ALL_CARDS_SEEN_TODAY) {
                resId = R.string.empty_deck_no_cards_have_yet_been_shown_today_br_br_please_choose_another_deck;
            } else {
                resId = R.string.empty_deck_there_are_no_cards_in_the_selected_deck;
            }

            emptyText.setText(resId);
        }
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Passing this as lifecycle owner means results arrive only while the activity is at least
        // started, and the listener is dropped when it is destroyed.
        getSupportFragmentManager().setFragmentResultListener("promptChanged", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle bundle) {
                // on prompt change, refresh the cards
                if (cardAdapter != null) {
                    cardAdapter.refresh();
                }
            }
        });

        // The card list is loaded only in onCreate, so a deck change is applied by recreating the
        // activity rather than in place.
        getSupportFragmentManager().setFragmentResultListener("deckChanged", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle bundle) {
                // on deck change, restart Activity showing the newly selected cards
                restartActivity();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_card_scroller, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cardAdapter != null) {
            cardAdapter.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // respond to the action bar's Up/Home button
            Intent upIntent = new Intent(this, ActivityMain.class);
            // CLEAR_TOP returns to an existing ActivityMain and closes the activities above it,
            // instead of stacking a new copy.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            return true;
        } else if (item.getItemId() == R.id.menu_item_choose_deck) {
            showChooseDeckDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_item_choose_prompt) {
            showChoosePromptDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_item_shuffle_on_off) {
            toggleShuffle();
            return true;
        } else if (item.getItemId() == R.id.menu_item_search) {
            openSearch();
            return true;
        } else if (item.getItemId() == R.id.menu_item_settings) {
            openSettings();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground so the cards reflect anything changed while
        // another activity was in front. Does nothing when the deck was empty.
        if (cardAdapter != null) {
            cardAdapter.refresh();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Does the same as the search menu item.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);

        return true;
    }
}
