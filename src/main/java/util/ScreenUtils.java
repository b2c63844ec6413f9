/*
 * Converts dp to whole pixels: 5 dp at density 1.5 is 7.5, which rounds to 8.
 */
package util;

import android.content.Context;

public class ScreenUtils {

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
