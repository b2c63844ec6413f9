package fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.velvevio.android.irish.R;

import preferences.UserPreferences;

/**
 * The settings screen. The switches write the default shared preferences, where
 * UserPreferences and AppSettings read them.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.preferences, rootKey);
		boolean nonNative = UserPreferences.getLanguageConfig(requireContext()).hasNonNativeText();
		findPreference(UserPreferences.KEY_NON_NATIVE_TEXT).setVisible(nonNative);
	}
}
