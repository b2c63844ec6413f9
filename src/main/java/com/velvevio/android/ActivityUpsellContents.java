/*
 * Lists every tag of the deck as a CategoryView, shown after a progress spinner. onCreate hands a
 * single-thread executor the job of reading all tags and building one view per tag away from the
 * main thread. That job then posts to a main-looper Handler, which hides the spinner and adds the
 * views to the category container. categoryViews is filled by the worker and read in the posted
 * runnable, which is queued only after the loop ends.
 */
package com.velvevio.android;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.velvevio.android.irish.R;

import app.database.DeckRepository;
import app.database.NemoTag;

import ui.CategoryView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityUpsellContents extends Activity {

    /**
     * Written on the loading thread and read on the main thread. The read happens in the runnable
     * posted after every view has been added.
     */
    private ArrayList<CategoryView> categoryViews = new ArrayList<>();

//-----------------------------------------------------------------------------

    private void setupActionBar() {

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            getWindow().getInsetsController().hide(WindowInsets.Type.statusBars());

        setTitle(R.string.in_the_full_version);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upsell_contents);
        setupActionBar();

        ExecutorService loadingExecutor = Executors.newSingleThreadExecutor();
        // Bound to the main looper, so the posted view changes run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());

        loadingExecutor.execute(new Runnable() {
            @Override
            public void run() {

                ArrayList<NemoTag> tags = DeckRepository.getInstance().getAllTags();

                for (NemoTag tag : tags) {
                    // Each view is built on the worker thread, with this activity as its context.
                    CategoryView categoryView = new CategoryView(ActivityUpsellContents.this, tag);
                    categoryViews.add(categoryView);
                }

                // Posted only after the loop finishes, so the main thread sees the full list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        View progressBar = findViewById(R.id.progress_circle);
                        // The spinner is made INVISIBLE rather than GONE, so it keeps its space in
                        // the layout.
                        progressBar.setVisibility(View.INVISIBLE);

                        ViewGroup categoryList = findViewById(R.id.id_listCategory);

                        for (CategoryView categoryView : categoryViews) {
                            categoryList.addView(categoryView);
                        }

                        categoryList.invalidate();
                    }
                });
            }
        });
        // The queued load still runs; the worker thread ends after it.
        loadingExecutor.shutdown();
    }

//-----------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Up returns to the sales screen. CLEAR_TOP finishes the activities above an
                // existing ActivityUpSell.
                Intent i = new Intent(this, ActivityUpSell.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
    }

//-----------------------------------------------------------------------------

    @Override
    public boolean onSearchRequested() {

        // The search key opens the search screen without a query.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);

        return true;
    }

//-----------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        NemoApplication.getInstance().setReady(true);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onStop() {
        super.onStop();
    }

//-----------------------------------------------------------------------------

}
