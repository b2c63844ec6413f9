/*
 * Lists the phrase tags from DeckRepository and lets the user open one. An available tag starts
 * ActivityIndex with the tag's id as an extra, while a locked tag opens a PhraseTagDialogFragment.
 * The adapter and the click handler index the same phrases list by position. The action bar leads
 * home to ActivityMain, to search or to settings.
 */
package com.velvevio.android;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.database.DeckRepository;
import app.database.NemoTag;
import com.velvevio.android.irish.R;
import fragments.PhraseTagDialogFragment;
import util.FontManager;

import java.util.ArrayList;

public class ActivityPhrasebook extends FragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Loaded once in onCreate and shared by the adapter and onItemClick.
     */
    private ArrayList<NemoTag> phrases;

    /**
     * An inner class, so it can use the activity's phrases list, layout inflater and application
     * context.
     */
    public class PhraseListAdapter extends ArrayAdapter<NemoTag>
    {
        public PhraseListAdapter(Context context, ArrayList<NemoTag> objects) {
            // Resource id 0 is passed because getView inflates its rows itself.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled, and every field below is set on each call, so the lock icon and
            // text color never carry over from a previous tag.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.list_item_phrasebook_tag, parent, false);

            NemoTag tag = phrases.get(position);
            if (tag != null) {
                TextView txtPhrase = convertView.findViewById(R.id.id_txtPhraseCell);
                String title = tag.getTitle();
                txtPhrase.setText(title);

                Typeface textTypeface = FontManager.getInstance(getApplicationContext()).getTextTypeface();
                txtPhrase.setTypeface(textTypeface);

                ImageView imgTag = convertView.findViewById(R.id.id_imgTag);
                imgTag.setImageResource(tag.getImageResId());
                imgTag.setContentDescription(title);

                boolean isAvailable = tag.isAvailable();

                // The blue lock shows only for an unavailable tag, whose title is also drawn in
                // bright blue instead of near black.
                convertView.findViewById(R.id.img_blue_lock).setVisibility(isAvailable ? View.INVISIBLE : View.VISIBLE);

                int availableColor = ContextCompat.getColor(getContext(), R.color.color_text_almost_black);
                int lockedColor = ContextCompat.getColor(getContext(), R.color.color_text_bright_blue);
                txtPhrase.setTextColor(isAvailable ? availableColor : lockedColor);
            }

            return convertView;
        }
    }

    private void setupList()
    {
        ListView listView = findViewById(R.id.id_list_phrasebook);
        listView.setOnItemClickListener(this);

        PhraseListAdapter adapter = new PhraseListAdapter(this, phrases);
        listView.setAdapter(adapter);
    }

    private void setupActionBar()
    {
        ActionBar actionBar = getActionBar();
        // Enables the Up arrow, which arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(R.string.phrasebook);
        setContentView(R.layout.activity_phrasebook);

        // Must be assigned before setupList, because the adapter is built on this list.
        phrases = DeckRepository.getInstance().getPhraseTags();

        setupActionBar();

        setupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_simple_cards, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId)
    {
        NemoTag phraseTag = phrases.get(position);
        if (phraseTag == null)
            return;

        //a locked tag shows a dialog instead of opening the index.
        if (!phraseTag.isAvailable()) {
            // Removing an earlier "dialog" in the same transaction keeps only one on screen, and
            // the back stack entry lets Back dismiss it.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null)
                ft.remove(prev);

            ft.addToBackStack(null);

            PhraseTagDialogFragment df = new PhraseTagDialogFragment();
            df.setPhraseTag(phraseTag);
            df.show(ft, "dialog");
        }
        else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ActivityIndex.class);
            intent.putExtra("com.velvevio.android.extrakey.TagID", phraseTag.getId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            intent = new Intent(this, ActivityMain.class);
            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing ActivityMain by finishing the
            // activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return true;
        }
        else if (itemId == R.id.menu_item_search) {

            intent = new Intent();
            intent.setClass(getApplicationContext(), ActivitySearch.class);
            startActivity(intent);
            return true;
        }
        else if (itemId == R.id.menu_item_settings) {

            intent = new Intent();
            intent.setClass(getApplicationContext(), ActivityPreferences.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);
        // Returning true marks the search request as handled after opening ActivitySearch.
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Marks the app ready, so ActivityMain skips its loader when it is reached again.
        NemoApplication.getInstance().setReady(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
