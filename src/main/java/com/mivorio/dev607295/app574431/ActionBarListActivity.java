/*
 * Abstract base combining MivorioActivity with list item click handling for subclasses.
 */
package com.mivorio.dev607295.app574431;

import android.widget.AdapterView;

public abstract class ActionBarListActivity extends MivorioActivity implements AdapterView.OnItemClickListener
{
    // Empty
}
