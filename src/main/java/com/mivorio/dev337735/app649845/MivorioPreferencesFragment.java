package com.mivorio.dev337735.app649845;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Preference screen built on PreferenceFragmentCompat; it adds no behaviour of its own.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat {
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// The app defines no preferences of its own, so the screen starts empty.
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getContext()));
	}
}
