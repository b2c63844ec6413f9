/*
 * Hands out typefaces from one instance per application context. Titles and body text get fixed
 * system faces, and asset fonts are loaded on first request and then cached by name.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's typefaces. Fonts named by a language are loaded once from assets/fonts.
 */
public class FontManager {

	private static FontManager instance;

	private final Context context;
	private final Map<String, Typeface> fonts = new HashMap<>();

	private FontManager(Context context) {
		this.context = context;
	}

	public static synchronized FontManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the instance, and its font cache is dropped
		// with it.
		if (instance == null || instance.context != appContext) {
			instance = new FontManager(appContext);
		}
		return instance;
	}

	public Typeface getTitleTypeface() {
		return Typeface.create(Typeface.SERIF, Typeface.BOLD);
	}

	public Typeface getTextTypeface() {
		return Typeface.SANS_SERIF;
	}

	public Typeface getDefaultTypeface() {
		return Typeface.DEFAULT;
	}

	/**
	 * Returns null when the font cannot be loaded.
	 */
	public synchronized Typeface getTypeface(String name) {
		// Checks containsKey rather than for null, so a font that failed to load is remembered as
		// null and not tried again.
		if (!fonts.containsKey(name)) {
			Typeface typeface = null;
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
			} catch (RuntimeException ex) {
				Logger.error("Cannot load font " + name, ex);
			}
			fonts.put(name, typeface);
		}
		return fonts.get(name);
	}
}
