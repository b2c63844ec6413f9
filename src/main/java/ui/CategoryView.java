/*
 * Builds a vertical block for one topic in code: a header row with the tag's image and title, then
 * one bulleted line for each upgrade item the repository returns for the tag.
 */
package ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.DeckRepository;
import app.database.NemoTag;
import com.velvevio.android.irish.R;
import util.ScreenUtils;

/**
 * One topic of the full version: its image and name, then a line for each item it holds.
 */
public class CategoryView extends LinearLayout {

	public CategoryView(Context context, NemoTag tag) {
		super(context);
		setOrientation(VERTICAL);
		// This 8 dp, converted to pixels, pads the whole block and is also the gap after the
		// image.
		int padding = ScreenUtils.dpToPx(context, 8);
		setPadding(padding, padding, padding, padding);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		ImageView image = new ImageView(context);
		image.setImageResource(tag.getImageResId());
		int size = ScreenUtils.dpToPx(context, 40);
		header.addView(image, new LayoutParams(size, size));

		TextView title = new TextView(context);
		title.setText(tag.getTitle());
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setTextColor(context.getColor(R.color.color_text_almost_black));
		title.setPadding(padding, 0, 0, 0);
		header.addView(title);
		addView(header);

		for (String item : DeckRepository.getInstance().getUpgradeItems(tag)) {
			TextView line = new TextView(context);
			line.setText("• " + item);
			line.setTextColor(context.getColor(R.color.color_text_dark_gray));
			// Indents each line by the image width plus the gap, so the bullets start under the
			// title: 40 dp plus 8 dp gives 48 dp.
			line.setPadding(size + padding, 0, 0, 0);
			addView(line);
		}
	}
}
