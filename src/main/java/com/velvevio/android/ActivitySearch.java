/*
 * Runs a live search over the deck and lists the hits sorted by translation. The query arrives as
 * an intent extra or from the action-bar SearchView, and each change re-runs
 * DeckRepository.search. The results list is shared with IndexCellAdapter, so it is refilled in
 * place and the adapter is then notified. A message view takes the list's place when the query is
 * empty or finds nothing. Tapping a hit opens ActivitySimpleCards with the same query and the
 * tapped position. That screen runs the same search and starts on the matching card.
 */
package com.velvevio.android;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.velvevio.android.irish.R;

import app.database.DeckRepository;
import app.database.NemoCard;

import preferences.UserPreferences;
import common.AppName;
import model.SortOrder;

import java.util.ArrayList;

public class ActivitySearch extends Activity implements AdapterView.OnItemClickListener {

    private ListView resultsList;
    private TextView messageView;
    private IndexCellAdapter resultsAdapter;
    /**
     * The adapter is built with this same list instance at setupList, so updateResults clears and
     * refills it rather than assigning a new list.
     */
    private ArrayList<NemoCard> results = new ArrayList<>();
    /**
     * Last query applied. It starts from the intent extra and may be null. updateResults ignores
     * null, so the first display keeps the layout's own visibility until the SearchView reports
     * text.
     */
    private String searchQuery;

//-----------------------------------------------------------------------------

    private void setupList() {

        resultsAdapter = new IndexCellAdapter(this, this.results, SortOrder.BY_TRANSLATION);
        resultsList = findViewById(R.id.search_results_listview);
        resultsList.setAdapter(resultsAdapter);
        resultsList.setOnItemClickListener(this);

        messageView = findViewById(R.id.search_list_message);

        // Runs the initial search for a query passed by intent. It must come after the adapter,
        // list and message view are set, because updateResults uses all three.
        updateResults(this.searchQuery);
    }

//-----------------------------------------------------------------------------

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

//-----------------------------------------------------------------------------

    private void updateResults(String query) {

        // A null query, such as a missing intent extra, leaves the list, the views and searchQuery
        // unchanged.
        if (query == null)
            return;

        this.searchQuery = query;

        // Cleared before searching, so an empty query ends with an empty list.
        this.results.clear();

        if (query.length() > 0) {  // search starts with a length of zero

            ArrayList<NemoCard> searchResults = DeckRepository.getInstance().search(query);

            this.results.addAll(searchResults);
        }

        // Notified on every path, including the empty query, so rows from the previous search are
        // dropped.
        resultsAdapter.notifyDataSetChanged();

        // Three display states: an empty query shows the prompt, a query with no hits shows the
        // not-found message, and anything else shows the list.
        if (query.length() == 0) {
            resultsList.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(R.string.enter_your_search_above);

        } else if (results.size() == 0) {
            resultsList.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);

            String noResultsMessage = getString(R.string.no_results_found_for_xxx);
            // Plain text substitution rather than String.format. For example, a query "cat"
            // replaces every %s in the resource with "cat", and no other format specifier is
            // processed.
            noResultsMessage = noResultsMessage.replace("%s", query);
            messageView.setText(noResultsMessage);

        } else {
            resultsList.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.INVISIBLE);
        }
    }

//-----------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Intent intent = getIntent();
        // Null when the screen is opened without a query, for example from onSearchRequested in
        // the other activities.
        this.searchQuery = intent.getStringExtra("com.velvevio.android.extrakey.Search");

        setupActionBar();
        // setupList reads searchQuery, so it must run after the extra is read above.
        setupList();
    }

//-----------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem menuSearch = menu.findItem(R.id.menu_action_search);
        SearchView searchView = (SearchView) menuSearch.getActionView();
        // The field is shown expanded and ready for typing rather than collapsed to an icon.
        searchView.setIconifiedByDefault(false);

        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();

        // A query from the intent is put back into the field without submitting. The listener is
        // attached later, so this does not run the search a second time; setupList already ran it.
        if (this.searchQuery != null) {
            searchView.setQuery(this.searchQuery, false);

        } else {
            // With no query, the hint is built by String.format from the resource, with the
            // language name as the first argument and the app name as the second.
            String hint = String.format (
                    getString(R.string.search_xxx1_or_xxx2),
                    UserPreferences.getLanguageConfig(getApplicationContext()).getLanguageName(),
                    AppName.getName(getApplicationContext()));

            searchView.setQueryHint(hint);

            // The SearchView's inner text field is found by its framework id name. If the lookup
            // returns null, the hint colour is simply not set.
            TextView searchText = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
            if (searchText != null)
                searchText.setHintTextColor(0x77FFFFFF);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                // Every keystroke re-runs the search, including the change to an empty string,
                // which brings back the prompt.
                updateResults(query);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting re-runs the same search for the current text.
                updateResults(query);
                return false;
            }
        });

        return true;
    }

//-----------------------------------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

        // index is the position in the current results. ActivitySimpleCards calls
        // DeckRepository.search again with this query, so the index lines up with its pages when
        // the search returns the same order.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySimpleCards.class);
        intent.putExtra("com.velvevio.android.extrakey.FirstShowPage", index);
        intent.putExtra("com.velvevio.android.extrakey.SortBy", SortOrder.BY_TRANSLATION.getValue());
        intent.putExtra("com.velvevio.android.extrakey.Search", this.searchQuery);
        startActivity(intent);
    }

//-----------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                Intent i = new Intent(this, ActivityMain.class);
                // CLEAR_TOP finishes the activities above an existing ActivityMain in the task
                // instead of stacking a new copy on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // Marks the app ready each time this screen starts; NemoApplication sets the flag to false
        // at launch.
        NemoApplication.getInstance().setReady(true);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();

    }

//-----------------------------------------------------------------------------

    @Override
    public void onStop() {
        super.onStop();
    }

//-----------------------------------------------------------------------------

}
