/*
 * Opens the phone dialer on a number by sending ACTION_DIAL with a tel URI; the given context must
 * be able to start an activity.
 */
package com.mivorio.dev607295.app574431;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PhoneCallHelper
{
	/**
	 * Opens the dialer on the number; the user places the call, so no call permission is needed.
	 */
	public static void dial(final Context context, final String number)
	{
		// Uri.fromParts keeps the number as the scheme-specific part, so a leading + or spaces
		// survive and read back decoded. A context that is not an activity would also need
		// FLAG_ACTIVITY_NEW_TASK.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
	}
}
