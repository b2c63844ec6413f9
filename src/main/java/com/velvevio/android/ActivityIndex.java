package com.velvevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.velvevio.android.irish.R;

import java.util.ArrayList;

import preferences.UserPreferences;
import app.database.AppSettings;
import database.CardQuery;
import app.database.DeckRepository;
import app.database.NemoCard;
import app.database.NemoTag;
import model.CardFilter;
import model.Labels;
import model.Language;
import model.SortOrder;
import util.ScreenUtils;

public class ActivityIndex extends AppCompatActivity implements AdapterView.OnItemClickListener {
	private IndexCellAdapter adapter;
	private ArrayList<NemoCard> cards = null;
	private NemoTag tag;
	private boolean reloadOnResume;
	private SortOrder sortMode;
	private ListView listView;
	private ViewGroup cardContainer;
	private boolean refreshSuppressed;

	/**
	 * Tab 0 maps to either the non-native or the plain target order, depending on the preference
	 * when the tab is selected. Every sort choice is saved to AppSettings, so the next onCreate
	 * starts with it.
	 */
	private void sortByTargetAuto() {
		boolean preferNonNative = UserPreferences.getInstance(getApplicationContext()).isNonNativeEnabled();
		sortMode = preferNonNative ? SortOrder.BY_TARGET_NONNATIVE : SortOrder.BY_TARGET;		
		AppSettings.getInstance().setSortOrder(sortMode);
		refreshList();
	}

	private void sortByTranslation() {
		sortMode = SortOrder.BY_TRANSLATION;
		AppSettings.getInstance().setSortOrder(sortMode);
		refreshList();
	}

	private void sortByTargetNative() {
		sortMode = SortOrder.BY_TARGET_NATIVE;
		AppSettings.getInstance().setSortOrder(sortMode);
		refreshList();
	}

	/**
	 * Rebuilds the list from scratch. It runs the query for the current tag, or for all cards when
	 * there is none, and refills the shared cards list in place. It then swaps a freshly inflated
	 * ListView into the container.
	 */
	private void populateList() {
		CardQuery query;
		if (tag != null) {
			query = new CardQuery(getApplicationContext(), CardFilter.CARDS_WITH_TAG, tag.getId());
		} else {
			query = new CardQuery(getApplicationContext(), CardFilter.ALL_CARDS, 0);
		}

		if (cards == null) {
			cards = new ArrayList<>();
		}
		
		ArrayList<NemoCard> queryResult = DeckRepository.getInstance().getCards(query, sortMode);
		cards.clear();
		cards.addAll(queryResult);
		
		listView = (ListView) getLayoutInflater().inflate(R.layout.view_index_list, null);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		int margin = ScreenUtils.dpToPx(this, 8);
		params.setMargins(margin, margin, margin, margin);
		cardContainer.removeAllViews();
		cardContainer.addView(listView, params);
		
		listView.setOnItemClickListener(this);

		// The adapter is built with the current sortMode, and a new one is made on every rebuild.
		this.adapter = new IndexCellAdapter(this, cards, sortMode);
		listView.setAdapter(adapter);
	}

	private void refreshList() {
		if (refreshSuppressed)
			return;

		populateList();
	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void setupTabs() {
		final TabLayout tabLayout = findViewById(R.id.index_tabs);
		
		// Adding tabs selects them; don't rebuild the list until the tabs are in place.
		refreshSuppressed = true;
		tabLayout.removeAllTabs();
		
		String targetTitle = Language.targetLabel(getApplicationContext());
		// The first tab stands for both target orders, because sortByTargetAuto picks one of them
		// from the non-native preference.
		boolean isTargetFocus = (sortMode == SortOrder.BY_TARGET_NONNATIVE || sortMode == SortOrder.BY_TARGET);
		TabLayout.Tab targetTab = tabLayout.newTab().setText(targetTitle);
		tabLayout.addTab(targetTab, isTargetFocus);

		String translateTitle = Labels.translationLabel(getApplicationContext());
		boolean isTransFocus = (sortMode == SortOrder.BY_TRANSLATION);
		TabLayout.Tab transTab = tabLayout.newTab().setText(translateTitle);
		tabLayout.addTab(transTab, isTransFocus);

		UserPreferences preferences = UserPreferences.getInstance(this);
		if (preferences.isNonNativeEnabled()) {
			String nativeTitle = Language.nativeLabel(getApplicationContext());
			boolean isNativeFocus = (sortMode == SortOrder.BY_TARGET_NATIVE);
			TabLayout.Tab nativeTab = tabLayout.newTab().setText(nativeTitle);
			tabLayout.addTab(nativeTab, isNativeFocus);
		}

		// Positions follow the order in which the tabs are added above: 0 target, 1 translation, 2
		// native. The native tab exists only when non-native mode is on, so position 2 is reached
		// only then. Reordering the tabs means changing this mapping too.
		TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int position = tabLayout.getSelectedTabPosition();
				if (position == 0)
					sortByTargetAuto();
				else if (position == 1)
					sortByTranslation();
				else if (position == 2)
					sortByTargetNative();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		};

		// A rebuild's tabs were selected through the previous listener; this one replaces it.
		tabLayout.clearOnTabSelectedListeners();
		tabLayout.addOnTabSelectedListener(listener);

		// From here on, tab selections rebuild the list. setupTabs never builds it itself, so
		// onCreate calls populateList afterwards.
		refreshSuppressed = false;

		setTitle(tag != null ? tag.getTitle() : getString(R.string.index));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		
		cardContainer = findViewById(R.id.id_index_list_container);

		Intent intent = getIntent();

		// See if this is a tag page.
		boolean tagPage = false;
		// -1000 marks a missing tag extra, and any other value makes this a tag page.
		int tagId = intent.getIntExtra("com.velvevio.android.extrakey.TagID", -1000);
		if (tagId != -1000)
			tagPage = true;

		// See if we're supposed to display a toast on the page.
		String initToast = intent.getStringExtra("com.velvevio.android.extrakey.InitToast");
		if (initToast != null)
			Toast.makeText(this, initToast, Toast.LENGTH_LONG).show();

		// See if there's a tag
		this.tag = null;
		if (tagPage)
			tag = DeckRepository.getInstance().findTag(tagId);

		sortMode = AppSettings.getInstance().getSortOrder();
		
		setupActionBar();
		setupTabs();
		populateList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_simple_cards, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View item, int position, long id) {
		// Returning from the card pages keeps the current list instead of rebuilding it.
		reloadOnResume = false;

		Intent cardpageIntent = new Intent();
		cardpageIntent.setClass(getApplicationContext(), ActivitySimpleCards.class);
		// The tapped position identifies a card only together with the sort order and tag, so all
		// three are passed.
		cardpageIntent.putExtra("com.velvevio.android.extrakey.FirstShowPage", position);
		cardpageIntent.putExtra("com.velvevio.android.extrakey.SortBy", sortMode.getValue());
		if (tag != null)
			cardpageIntent.putExtra("com.velvevio.android.extrakey.TagID", tag.getId());
		this.startActivity(cardpageIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// Tag pages go up to the phrasebook and the full index goes to the main screen.
			// CLEAR_TOP removes the activities above the target when it is already in the task.
			intent = new Intent(this, tag == null ? ActivityMain.class : ActivityPhrasebook.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			return true;
		} else if (itemId == R.id.menu_item_search) {
			intent = new Intent();
			intent.setClass(getApplicationContext(), ActivitySearch.class);
			this.startActivity(intent);
			return true;
		} else if (itemId == R.id.menu_item_settings) {
			// Makes onResume rebuild the action bar, the tabs and the list once the preferences
			// screen closes.
			reloadOnResume = true;
			intent = new Intent();
			intent.setClass(getApplicationContext(), ActivityPreferences.class);
			this.startActivity(intent);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (reloadOnResume) {
			setupActionBar();
			setupTabs();
			refreshList();
			// Cleared so later resumes do not rebuild again.
			reloadOnResume = false;
		}
	}

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ActivitySearch.class);
		this.startActivity(intent);

		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

		NemoApplication instance = NemoApplication.getInstance();
		instance.setReady(true);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
