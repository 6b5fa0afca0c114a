/*
 * Picks at most one ad source per banner by drawing a number from 0 to 99 and comparing it with
 * AdManager's cut-offs, which initialize sets. AdManager is handed the activity before the chosen
 * source builds its banner in the layout. When the draw passes every cut-off, the layout stays
 * empty.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.Random;

public final class AdBannerHelper {

	private static final Random random = new Random();

	public static void initialize() {
		AdManager.initAdPercentages();
	}

	/**
	 * Shows the banner of the source that a draw from 0 to 99 picks, if any.
	 */
	public static void setupBanner(final Activity activity, final LinearLayout layout) {
		final AdProvider ad = pickAd(random.nextInt(100));
		if (ad != null) {
			AdManager.dispatchActivity(activity);
			ad.showBanner(layout);
		}
	}

	/**
	 * The first source, in cut-off order, whose cut-off lies above the draw.
	 */
	static AdProvider pickAd(final int draw) {
		// The cut-offs are cumulative upper bounds. With 30 and 90, draws 0 to 29 give
		// getLeadBoltAd's source, 30 to 89 give the static banner and 90 to 99 give nothing. A
		// cut-off of -1 takes no draw.
		if (draw < AdManager.leadBoltCutOff) {
			return AdManager.getLeadBoltAd();
		}
		if (draw < AdManager.staticAdCutOff) {
			return AdManager.getStaticBannerAd();
		}
		return null;
	}
}
