package model;

import android.content.Context;

import preferences.UserPreferences;

public class FontProvider {

	/**
	 * The main menu's title under the flag: the name of the language the app teaches.
	 */
	public static String getLogoTitle(Context context) {
		return UserPreferences.getLanguageConfig(context).getLanguageName();
	}
}
