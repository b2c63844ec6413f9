package ixvevik;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.database.NemoCard;
import com.velvevio.android.cards.CardCoverView;
import com.velvevio.android.irish.R;
import language.LanguageConfig;
import model.PromptMode;
import preferences.UserPreferences;

/**
 * Writes a card's words into the given root: the prompt on top and the rest below it. When the
 * card starts covered, a cover hides the rest until it is tapped. An audio prompt shows no words.
 */
public class ForeignWordsView {

	private final ViewGroup root;
	private final TextView promptText;
	private final TextView answerText;
	private CardCoverView cover;

	public ForeignWordsView(Context context, ViewGroup root, PromptMode promptMode, NemoCard card, boolean covered) {
		this.root = root;
		LanguageConfig config = UserPreferences.getLanguageConfig(context);
		String target = config.getTarget(card);
		if (promptMode == PromptMode.PROMPT_WITH_ALL_SCRIPTS && config.hasNonNativeText()) {
			target += "\n" + config.getTargetNonNative(card);
		}

		promptText = new TextView(context);
		answerText = new TextView(context);
		if (promptMode == PromptMode.PROMPT_WITH_AUDIO) {
			answerText.setText(target + "\n" + card.getTranslation());
		} else {
			promptText.setText(target);
			answerText.setText(card.getTranslation());
		}
		promptText.setTextColor(context.getColor(R.color.color_text_almost_black));
		answerText.setTextColor(context.getColor(R.color.color_text_navy_blue));
		promptText.setGravity(Gravity.CENTER);
		answerText.setGravity(Gravity.CENTER);
		root.addView(promptText);

		FrameLayout answerFrame = new FrameLayout(context);
		answerFrame.addView(answerText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (covered) {
			cover = new CardCoverView(context);
			answerFrame.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		root.addView(answerFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The size in sp; the rest is written a little smaller than the prompt.
	 */
	public void setTextSize(float size) {
		promptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 0.8f);
	}

	public void setBottomMargin(int pixels) {
		root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), pixels);
	}

	public void setCoverEnabled(boolean enabled) {
		if (cover != null) {
			cover.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Null when the card started uncovered.
	 */
	public CardCoverView getCover() {
		return cover;
	}
}
