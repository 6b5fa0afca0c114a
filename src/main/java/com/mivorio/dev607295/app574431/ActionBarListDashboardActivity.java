/*
 * Abstract base combining DashboardActivity with list item click handling for subclasses.
 */
package com.mivorio.dev607295.app574431;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity implements AdapterView.OnItemClickListener
{
    // Empty
}
