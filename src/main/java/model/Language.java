package model;

import android.content.Context;

import java.util.Locale;

import com.velvevio.android.irish.R;

import preferences.UserPreferences;

/**
 * The languages the apps teach or translate into. Each has its localized name and the locale
 * language code that selects it as the user's own language.
 */
public enum Language {
	ENGLISH(R.string.language_english, "en"),
	SPANISH(R.string.language_spanish, "es"),
	PORTUGUESE(R.string.language_portuguese, "pt"),
	ITALIAN(R.string.language_italian, "it"),
	FRENCH(R.string.language_french, "fr"),
	GERMAN(R.string.language_german, "de"),
	RUSSIAN(R.string.language_russian, "ru"),
	INDONESIAN(R.string.language_indonesian, "in"),
	THAI(R.string.language_thai, "th"),
	CHINESE_SIMPLIFIED(R.string.language_chinese_simplified, "zh"),
	CHINESE_TRADITIONAL(R.string.language_chinese_traditional, "zh"),
	KOREAN(R.string.language_korean, "ko"),
	JAPANESE(R.string.language_japanese, "ja"),
	ARABIC(R.string.language_arabic, "ar"),
	HEBREW(R.string.language_hebrew, "iw"),
	IRISH(R.string.language_irish, "ga");

	private final int nameRes;
	private final String code;

	Language(int nameRes, String code) {
		this.nameRes = nameRes;
		this.code = code;
	}

	public String displayName(Context context) {
		return context.getString(nameRes);
	}

	/**
	 * The user's own language, from the device locale. Chinese in Taiwan, Hong Kong or Macau is
	 * traditional; a language with no translation falls back to English.
	 */
	public static Language fromContext(Context context) {
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		String code = locale.getLanguage();
		if (code.equals("zh")) {
			String country = locale.getCountry();
			boolean traditional = country.equals("TW") || country.equals("HK") || country.equals("MO");
			return traditional ? CHINESE_TRADITIONAL : CHINESE_SIMPLIFIED;
		}
		if (code.equals("id")) {
			return INDONESIAN;
		}
		for (Language language : values()) {
			if (language.code.equals(code) && language != ARABIC && language != HEBREW && language != IRISH) {
				return language;
			}
		}
		return ENGLISH;
	}

	/**
	 * The name of the language the app teaches.
	 */
	public static String targetLabel(Context context) {
		return UserPreferences.getLanguageConfig(context).getLanguageName();
	}

	/**
	 * The label for the target language's native script.
	 */
	public static String nativeLabel(Context context) {
		return context.getString(R.string.native_script);
	}
}
