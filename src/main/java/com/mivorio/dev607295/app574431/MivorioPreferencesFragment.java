/*
 * Preference fragment whose onCreatePreferences adds no preferences and loads no preference
 * resource.
 */
package com.mivorio.dev607295.app574431;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat
{
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
	}
}
