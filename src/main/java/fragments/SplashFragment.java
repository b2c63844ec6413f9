/*
 * Shows the splash layout and nothing else.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velvevio.android.irish.R;

/**
 * Covers the main menu while the app's data loads.
 */
public class SplashFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes false because the fragment manager adds the returned view to the container
		// itself.
		return inflater.inflate(R.layout.fragment_splash, container, false);
	}
}
