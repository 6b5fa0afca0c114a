/*
 * Shows the home list and turns a tap into a start. Each row's title comes from
 * activity_000_titles, and its class name comes from the same position in activity_000_classes, so
 * the two arrays must keep the same order and length. A class that is an Activity is started
 * through ActivityLauncher. Any other class is built with its no-argument constructor, and its
 * runIntent(Context) is called with this screen. The toolbar is on and no Up arrow is shown, since
 * this is the top screen.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: one row per entry of activity_000_classes, labelled from activity_000_titles.
 */
public class Activity000 extends ActionBarListDashboardActivity
{
	@Override
	protected void setContentView()
	{
		// Called from MivorioActivity.onCreate before the toolbar lookup, so this layout must hold
		// both the toolbar and the list.
		setContentView(R.layout.activity_000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// super.onCreate has already set the layout, so the list can be found here.
		final ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.activity_000_titles)));
		list.setOnItemClickListener(this);
	}

	/**
	 * A row naming an activity starts it; any other row's class is created and its runIntent
	 * called.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			// Every row position must exist in activity_000_classes and hold the fully qualified
			// name that Class.forName needs; HomeTest's five rows map to three galleries and two
			// call rows.
			final Class<?> rowClass = Class.forName(getParentClassNamesArray()[position]);
			if (Activity.class.isAssignableFrom(rowClass))
			{
				ActivityLauncher.start(this, new Intent(this, rowClass));
			}
			else
			{
				// The class needs a public no-argument constructor and a public
				// runIntent(Context); a missing one, or an exception thrown inside runIntent,
				// arrives as a ReflectiveOperationException.
				rowClass.getMethod("runIntent", Context.class).invoke(rowClass.newInstance(), this);
			}
		}
		catch (ReflectiveOperationException e)
		{
			// A failed row only logs its stack trace, and the screen stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		// False keeps the Up arrow hidden and makes MivorioActivity pass Home presses on to the
		// default handling.
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
}
