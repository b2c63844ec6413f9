/*
 * Pages through one set of cards chosen from the launching intent. The set is a tag's cards, the
 * results of a search query, or the whole deck, checked in that order. onCreate reads the extras
 * and sets the title, then loadCards fetches the list and hands it to a CardPagerAdapter bound to
 * the ViewPager2. The same tag and query fields decide the title and where Up leads. A
 * search-driven screen returns to ActivitySearch with its query; the others return to
 * ActivityIndex. The pager calls back on each shown card to play a switch sound, is refreshed on
 * resume and released on destroy.
 */
package com.velvevio.android;

import android.app.ActionBar;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.velvevio.android.irish.R;

import audio.AudioPlayer;

import app.database.AppSettings;
import database.CardQuery;
import app.database.DeckRepository;
import app.database.NemoCard;
import app.database.NemoTag;

import ixvevik.CardPagerAdapter;

import model.CardFilter;
import model.CardType;
import model.SortOrder;

import java.util.ArrayList;

public class ActivitySimpleCards extends FragmentActivity implements CardPagerAdapter.CardPagerListener {

    /**
     * Non-null only when opened with a Search extra. When no tag is set, it selects the card list,
     * the title and the Up target.
     */
    private String searchQuery = null;
    private ArrayList<NemoCard> cards = null;
    /**
     * Zero-based page to open on; it is 0 when the FirstShowPage extra is absent.
     */
    private int firstShowPage;
    private SortOrder sortBy;
    /**
     * Null when no TagID extra was passed or findTag found nothing. A non-null tag takes
     * precedence over searchQuery everywhere.
     */
    private NemoTag tag;

    /**
     * Package-visible and also returned by getPager. It is created by setupPager during onCreate
     * and released in onDestroy.
     */
    CardPagerAdapter cardPager;

//-----------------------------------------------------------------------------

    private void setupPager() {

        ViewPager2 cardPagerView = findViewById(R.id.card_pager);
        // Receives the list set by loadCards, so setupPager is only called at the end of
        // loadCards.
        this.cardPager = new CardPagerAdapter(getApplicationContext(), CardType.SIMPLE_CARD, this, cardPagerView, this.cards, null);

        // if the starting card is greater than the first card, then update the pager.  otherwise, keep the pager default at zero

        if (this.firstShowPage != 0)
            this.cardPager.setCurrentPage(this.firstShowPage);

        // Registers this activity for onCardShown callbacks.
        this.cardPager.setListener(this);
    }

//-----------------------------------------------------------------------------

    private void openSearch() {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);
    }

//-----------------------------------------------------------------------------

    private void openPreferences() {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityPreferences.class);
        startActivity(intent);
    }

//-----------------------------------------------------------------------------

    private void loadCards() {

        // Precedence is tag, then search query, then the whole deck. Search results ignore sortBy
        // and keep the order DeckRepository.search returns. This is what lets ActivitySearch pass
        // a list position as FirstShowPage.
        if (this.tag != null) {

            CardQuery query = new CardQuery(getApplicationContext(), CardFilter.CARDS_WITH_TAG, this.tag.getId());
            this.cards = DeckRepository.getInstance().getCards(query, this.sortBy);

        } else if (this.searchQuery != null) {
            this.cards = DeckRepository.getInstance().search(this.searchQuery);

        } else {
            // The third argument is 0 with ALL_CARDS, whereas the tag branch passes the tag's id.
            CardQuery query = new CardQuery(getApplicationContext(), CardFilter.ALL_CARDS, 0);
            this.cards = DeckRepository.getInstance().getCards(query, this.sortBy);
        }

        setupPager();
    }

//-----------------------------------------------------------------------------

    private void setupTitle() {

	    ActionBar actionBar = getActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);

        String title;

        // Uses the same precedence as loadCards, so the title names the set that is shown.
        if (this.tag != null)
            title = this.tag.getTitle();

        else if (this.searchQuery != null)
            title = getString(R.string.search);

        else
            title = getString(R.string.index);

        setTitle(title);
    }

//-----------------------------------------------------------------------------

    public CardPagerAdapter getPager() {
        return cardPager;
    }

//-----------------------------------------------------------------------------

    @Override
    public void onCardShown() {
        // AppSettings is checked on every card change, so toggling card sound takes effect at
        // once.
        if (AppSettings.getInstance().isCardSoundEnabled())
            AudioPlayer.getInstance(getApplicationContext()).play(R.raw.card_switch);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        Intent intent = getIntent();

        this.firstShowPage = intent.getIntExtra("com.velvevio.android.extrakey.FirstShowPage", 0);

        // -1000 marks a missing extra. For example, a launch without SortBy gets
        // BY_PRESENTATION_ORDER, while ActivitySearch passes BY_TRANSLATION's value, which fromInt
        // maps back.
        int sortByValue = intent.getIntExtra("com.velvevio.android.extrakey.SortBy", -1000);
        this.sortBy = (sortByValue == -1000) ? SortOrder.BY_PRESENTATION_ORDER : SortOrder.fromInt(sortByValue);

        int tagID = intent.getIntExtra("com.velvevio.android.extrakey.TagID", -1000);
        // Same -1000 marker. A present id is looked up in DeckRepository.
        this.tag = (tagID == -1000) ? null : DeckRepository.getInstance().findTag(tagID);

        this.searchQuery = intent.getStringExtra("com.velvevio.android.extrakey.Search");

        // setupTitle and loadCards both depend on tag and searchQuery, so they run only after
        // every extra has been read.
        setupTitle();
        loadCards();

        // The hardware volume keys act on the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

//-----------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_simple_cards, menu);
        return true;
    }

//-----------------------------------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cardPager is set during onCreate through loadCards, so it exists by the time this runs.
        cardPager.release();
    }

//-----------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_item_search:
                openSearch();
                return true;

            case R.id.menu_item_settings:
                openPreferences();
                return true;

            case android.R.id.home:

                // Up returns to the search screen with the query passed back as the Search extra.
                // CLEAR_TOP finishes the activities above an existing ActivitySearch in the task.
                if (this.searchQuery != null) {
                    Intent intentSearch = new Intent(this, ActivitySearch.class);
                    intentSearch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentSearch.putExtra("com.velvevio.android.extrakey.Search", this.searchQuery);
                    startActivity(intentSearch);

                } else {
                    Intent i = new Intent(this, ActivityIndex.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The tag id goes back under the TagID key, the same key this screen reads in
                    // onCreate.
                    if (this.tag != null)
                        i.putExtra("com.velvevio.android.extrakey.TagID", this.tag.getId());

                    startActivity(i);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onResume() {

        super.onResume();

        // Refreshed each time the screen comes back to the front, for example after returning from
        // ActivityPreferences.
        if (this.cardPager != null)
            this.cardPager.refresh();
    }

//-----------------------------------------------------------------------------

    @Override
    public boolean onSearchRequested() {

        // The search key opens the search screen without a query extra, so ActivitySearch starts
        // with its hint.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);

        return true;
    }

//-----------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // Marks the app ready each time this screen starts.
        NemoApplication.getInstance().setReady(true);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onStop() {
        super.onStop();
    }

//-----------------------------------------------------------------------------

}
