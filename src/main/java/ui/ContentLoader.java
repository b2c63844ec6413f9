package ui;

import android.content.Context;

/**
 * Reads the app's texts for classes that hold no context of their own.
 */
public class ContentLoader {

	private final Context context;

	public ContentLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public String getString(int resId) {
		return context.getString(resId);
	}
}
