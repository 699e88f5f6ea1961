package com.mivorio.dev337735.app649845;

import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Preference screen built on PreferenceFragmentCompat; it adds no behaviour of its own.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat {
}
