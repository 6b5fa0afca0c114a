/*
 * Puts no banner in the layout.
 */
package com.mivorio.dev607295.app574431;

import android.widget.LinearLayout;

/**
 * Stand-in for the Amazon ad network, whose service is not rebuilt here: it shows nothing.
 */
final class AmazonAd extends AdProvider {

	@Override
	public void showBanner(final LinearLayout layout) {
	}
}
