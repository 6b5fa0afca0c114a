/*
 * Passes a fixed number string and the given context to PhoneCallHelper.dial.
 */
package com.mivorio.dev607295.app574431;

import android.content.Context;

public class Call17311
{
	public void runIntent(final Context context)
	{
		PhoneCallHelper.dial(context, "+2 01000000000");
	}

}
