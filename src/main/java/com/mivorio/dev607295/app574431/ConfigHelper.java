/*
 * Reads the application-wide theme resource id, which is 0 when the application declares no theme.
 */
package com.mivorio.dev607295.app574431;

import android.content.Context;

public final class ConfigHelper
{
	/**
	 * The theme resource id the application runs with, as its manifest gives it.
	 */
	public static int getThemeId(final Context context)
	{
		return context.getApplicationInfo().theme;
	}
}
