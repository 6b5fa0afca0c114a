/*
 * Runs every screen's startup in one order. Subclasses supply the layout, whether the toolbar is
 * used, whether Up is offered, and the class names the home screen lists. Up relaunches the app's
 * launch activity with FLAG_ACTIVITY_CLEAR_TOP and closes the current screen. NavigationHelper
 * decides reachability by looking for the screen's class name in that list.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen. The layout is set first, then the toolbar, when enabled, becomes the
 * action bar, with Up shown when the home screen lists this screen.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	/**
	 * Must set a layout that holds a Toolbar with id toolbar whenever isToolbarEnabled returns
	 * true.
	 */
	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	/**
	 * The class names the home screen lists.
	 */
	public abstract String[] getParentClassNamesArray();

	/**
	 * These are defaults that subclasses may override; nothing in this class reads them.
	 */
	protected boolean isDetailActivity()
	{
		return false;
	}

	protected String getActivityTypeForAnalytics()
	{
		return null;
	}

	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout goes in before the toolbar lookup below, which would find nothing earlier.
		setContentView();
		if (isToolbarEnabled())
		{
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int resId)
	{
		// Relies on the action bar set up in onCreate, so only screens with the toolbar enabled
		// should call it.
		getSupportActionBar().setTitle(resId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home && isParentReachable())
		{
			// Up returns to the home screen, reusing it when it is already on the back stack.
			final Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			// finish also removes this screen when the home screen was not below it and CLEAR_TOP
			// had nothing to clear, so Back does not return here.
			finish();
			return true;
		}
		// Other items, and Home on a screen without Up, go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	public static class NavigationHelper
	{
		/**
		 * True when the activity's own class is among its parent's class names. The style names
		 * the look of the navigation and does not change the answer.
		 */
		public boolean isParentReachable(final Activity activity, final String style)
		{
			// The cast requires a MivorioActivity; any other activity throws ClassCastException
			// here.
			final String[] parentClassNames = ((MivorioActivity) activity).getParentClassNamesArray();
			// getName gives the fully qualified name, and entries must match it exactly. For
			// example, a list holding Gallery82225's full name but not Gallery82225_Content's
			// makes this true for the gallery and false for its viewer.
			return Arrays.asList(parentClassNames).contains(activity.getClass().getName());
		}
	}
}
