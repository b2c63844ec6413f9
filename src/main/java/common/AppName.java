/*
 * Returns the app_name string resource of the given context.
 */
package common;

import android.content.Context;

import com.velvevio.android.irish.R;

public class AppName {

	public static String getName(Context context) {
		return context.getString(R.string.app_name);
	}
}
