/*
 * Starts the given intent from the given activity; the home screen sends its activity rows through
 * this one call.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher
{
	public static void start(final Activity activity, final Intent intent)
	{
		activity.startActivity(intent);
	}
}
