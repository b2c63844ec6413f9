package com.velvevio.android;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevio.android.irish.R;
import com.velvevio.android.utils.AutoResizeTextView;

import preferences.UserPreferences;
import database.AppCatalog;
import language.LanguageConfig;
import model.Language;

public class ActivityInformation extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Shows one catalog entry per row with its localized name and icon. The 0 resource id goes
	 * unused because getView inflates its own row layout and reuses convertView when one is given.
	 */
	private class LanguageAdapter extends ArrayAdapter<AppCatalog.Entry> {
		public LanguageAdapter(Context context, AppCatalog.Entry[] languages) {
			super(context, 0, languages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) ActivityInformation.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_other_languages, null);
			}

			AppCatalog.Entry language = getItem(position);

			TextView txt = convertView.findViewById(R.id.id_txtLanguage);
			String languageName = language.getLanguage().displayName(getApplicationContext());
			txt.setText(languageName);

			ImageView imgIcon = convertView.findViewById(R.id.id_imgIcon);
			imgIcon.setImageResource(language.getIconRes());
			imgIcon.setContentDescription(languageName);

			return convertView;
		}
	}

	private LanguageAdapter languageAdapter;

	/**
	 * Wires up the other-languages list, the language name, the version line, the resizing label
	 * and the feedback button. Runs from onCreate before setupActionBar.
	 */
	private void setupViews() {
		ListView listView = findViewById(R.id.information_list_other_apps);
		listView.setOnItemClickListener(this);

		Language language = UserPreferences.getLanguageConfig(getApplicationContext()).getLanguage();
		// Catalog entries offered for the currently selected language.
		AppCatalog.Entry[] availableLanguages = AppCatalog.forLanguage(getApplicationContext(), language); 
		languageAdapter = new LanguageAdapter(this, availableLanguages);
		listView.setAdapter(languageAdapter);

		TextView text = findViewById(R.id.id_txt_nemo_language);
		LanguageConfig languageSettings = UserPreferences.getLanguageConfig(this);
		String languageName = languageSettings.getLanguageName();
		text.setText(languageName);

		String appVersion;
		try {
			PackageManager pm = getPackageManager();
			String packageId = getPackageName();
			PackageInfo info = pm.getPackageInfo(packageId, 0);
			appVersion = info.versionName;
		} catch (Exception ex) {
			appVersion = "1.6.0";
		}

		text = findViewById(R.id.id_txt_version);
		String version = getResources().getString(R.string.version);
		// The label and the version name are joined by a single space.
		String versionText = version + " " + appVersion;
		text.setText(versionText);

		AutoResizeTextView textView = findViewById(R.id.download_the_worlds_langauges_label);
		textView.setAutoText(getString(R.string.download_the_worlds_languages_for_free), R.dimen.textsize_var_medium, null, 1);

		Button sendButton = findViewById(R.id.id_btnsend);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		};
		sendButton.setOnClickListener(clickListener);
	}

	private void sendFeedback() {
		// Opens a chooser so the user picks the mail app. The subject and body both include the
		// current language name, and the subject is reused as the chooser title.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		String emailAddress = "feedback@mail.example";
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		String subject = String.format(getString(R.string.feedback_on_xxx_for_android), UserPreferences.getLanguageConfig(this).getLanguageName());
		String message = String.format(getString(R.string.hi_id_like_to_give_you_some_feedback_on_xxx_for_android), UserPreferences.getLanguageConfig(this).getLanguageName());
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);		
		startActivity(Intent.createChooser(sendIntent, subject));
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.information);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		setupViews();
		setupActionBar();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent in;

		AppCatalog.Entry app = languageAdapter.getItem(position);

		// Tries the market scheme first. When no app handles it, the same package page is opened
		// as a web address instead.
		try {
			in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageId()));
			startActivity(in);
		} catch (ActivityNotFoundException anfe) {
			in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageId()));
			startActivity(in);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Navigate up to the main screen.
			Intent parentActivityIntent = new Intent(this, ActivityMain.class);
			parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(parentActivityIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returning true reports the search request as handled, after opening ActivitySearch directly.
	 */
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
