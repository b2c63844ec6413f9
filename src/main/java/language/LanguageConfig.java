package language;

import android.content.Context;

import app.database.NemoCard;
import model.Language;

/**
 * How the cards of one target language are written. The native script is in TARGET, its
 * non-native (romanized) form in ROMAN.
 */
public class LanguageConfig {

	private final Context context;
	private final Language language;
	private final boolean nonNativeText;
	private final String fontName;

	public LanguageConfig(Context context, Language language, boolean nonNativeText, String fontName) {
		this.context = context;
		this.language = language;
		this.nonNativeText = nonNativeText;
		this.fontName = fontName;
	}

	public Language getLanguage() {
		return language;
	}

	public String getLanguageName() {
		return language.displayName(context);
	}

	/**
	 * The asset font for the target text, or null for the default typeface.
	 */
	public String getFontName() {
		return fontName;
	}

	public boolean useCustomFont() {
		return fontName != null;
	}

	public boolean hasNonNativeText() {
		return nonNativeText;
	}

	public String getTarget(NemoCard card) {
		return card.getTarget();
	}

	public String getTargetNative(NemoCard card) {
		return card.getTarget();
	}

	public String getTargetNonNative(NemoCard card) {
		return card.getRoman();
	}
}
