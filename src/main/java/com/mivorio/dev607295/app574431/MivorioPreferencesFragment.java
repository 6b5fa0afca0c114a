package com.mivorio.dev607295.app574431;

import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Adds no behavior beyond PreferenceFragmentCompat itself.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat
{
}
