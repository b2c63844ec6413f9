package model;

import android.content.Context;

public class Labels {

	/**
	 * Translations are in the user's own language, so that language's name labels them.
	 */
	public static String translationLabel(Context context) {
		return Language.fromContext(context).displayName(context);
	}
}
