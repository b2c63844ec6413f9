/*
 * Lists the apps for the other languages. forLanguage wraps every Language value except the one
 * passed in as an Entry, keeping enum order.
 */
package database;

import android.content.Context;

import com.velvevio.android.irish.R;

import java.util.ArrayList;

import model.Language;

/**
 * The apps for the other languages.
 */
public class AppCatalog {

	public static class Entry {
		private final Language language;

		Entry(Language language) {
			this.language = language;
		}

		public Language getLanguage() {
			return language;
		}

		public int getIconRes() {
			// Every entry shares the same icon drawable.
			return R.drawable.img_language_icon;
		}

		public String getPackageId() {
			// Lowercases the enum name onto a fixed prefix, so IRISH gives
			// com.velvevio.android.irish.
			return "com.velvevio.android." + language.name().toLowerCase();
		}
	}

	/**
	 * One entry for each language but the given one.
	 */
	public static Entry[] forLanguage(Context context, Language language) {
		ArrayList<Entry> entries = new ArrayList<>();
		for (Language other : Language.values()) {
			if (other != language) {
				entries.add(new Entry(other));
			}
		}
		return entries.toArray(new Entry[0]);
	}
}
