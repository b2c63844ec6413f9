/*
 * Settings screen that hosts SettingsFragment in R.id.settings_container, with an Up arrow back to
 * ActivityMain and the search key opening ActivitySearch. Its onStart sets the ready flag shared
 * through NemoApplication.
 */
package com.velvevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velvevio.android.irish.R;
import fragments.SettingsFragment;

public class ActivityPreferences extends AppCompatActivity {

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        // replace swaps out any fragment already in the container, so a recreated activity does
        // not stack a second SettingsFragment over a restored one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_container, new SettingsFragment())
                .commit();

        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                Intent intent = new Intent(this, ActivityMain.class);
                // CLEAR_TOP brings back an existing ActivityMain and finishes this activity, which
                // sits above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        NemoApplication.getInstance().setReady(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
