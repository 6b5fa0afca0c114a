/*
 * Base of each ad source: the activity is stored first, and showBanner then adds the source's
 * banner to a layout.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * One ad source: it is handed the current activity, then shows its banner in a layout.
 */
public abstract class AdProvider {

	/**
	 * Null until setActivity runs, so subclasses that build views from it need that call first.
	 */
	protected Activity activity;

	public void setActivity(final Activity activity) {
		this.activity = activity;
	}

	public abstract void showBanner(final LinearLayout layout);
}
