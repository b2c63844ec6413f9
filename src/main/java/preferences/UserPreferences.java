package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import language.LanguageConfig;
import model.Language;

/**
 * The user's display preferences, set on the settings screen and kept in the default shared
 * preferences.
 */
public class UserPreferences {

	public static final String KEY_GENDER_INDICATOR = "gender_indicator";
	public static final String KEY_NON_NATIVE_TEXT = "non_native_text";

	private static UserPreferences instance;

	private final Context context;
	private final SharedPreferences preferences;

	private UserPreferences(Context context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized UserPreferences getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new UserPreferences(appContext);
		}
		return instance;
	}

	/**
	 * Facts about the language this app teaches.
	 */
	public static LanguageConfig getLanguageConfig(Context context) {
		return new LanguageConfig(context.getApplicationContext(), Language.IRISH, false, null);
	}

	/**
	 * Non-native text shows only where the language has it and the user turned it on.
	 */
	public boolean isNonNativeEnabled() {
		return getLanguageConfig(context).hasNonNativeText() && preferences.getBoolean(KEY_NON_NATIVE_TEXT, false);
	}

	public boolean isGenderIndicatorEnabled() {
		return preferences.getBoolean(KEY_GENDER_INDICATOR, true);
	}

	// The order getters name NEMOCARD columns.

	public String getTargetOrder() {
		return "TARGET";
	}

	public String getTargetNonNativeOrder() {
		return "ROMAN";
	}

	public String getTargetNativeOrder() {
		return "TARGET";
	}
}
