/*
 * Keeps one static set of ad providers and the percentage split among them. initAdPercentages
 * evens out the counted sources' shares when they don't add up to 100, then turns them into
 * cumulative cut-offs. dispatchActivity hands the current Activity to each provider that already
 * exists, and the getters create the LeadBolt and static banner providers on first use. With
 * debugMode off, only the static banner counts, so it keeps the whole 100.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;

final public class AdManager implements AdHandler {

	static final boolean debugMode = false;
	static final boolean releaseMode = true;
	static int adCount;

	// Number of ad sources taken into account when splitting the percentages
	public static int getVersion() {
		// Counts 1 for the base source plus 1 when debugMode is on, so the result is 1 as shown
		// and 2 in debug mode.
		return 0 //
		+ 1 // Base
		+ (debugMode ? 1 : 0)
		;
	}

	/**
	 * max(1, 9) gives 9 here, so this is never below 9.
	 */
	private static final int minAdsVersion = Math.max(getVersion(), 9);

	private static MillennialMediaAd millennialMediaAd;
	private static JavascriptAd javascriptAd;
	private static LeadBoltAd leadBoltAd;
	private static AmazonAd amazonAd;
	private static StartAppAd startAppAd;
	private static AirpushAd airpushAd;
	private static Airpush360Ad airpush360Ad;
	private static StaticBannerAd staticBannerAd;
	private static AdMobAd adMobAd;
	private static FacebookAd facebookAd;

	@SuppressWarnings("unused")
	private static int adMobPercentage = 0, facebookPercentage = -1,
			millennialMediaPercentage = -1, javascriptAdPercentage = -1,
			staticAdPercentage = 100, leadBoltPercentage = -1,
			amazonPercentage = 0, startAppPercentage = -1,
			airpushPercentage = -1, airpush360Percentage = -1;

	/**
	 * End of each source's cumulative range, set by initAdPercentages; it stays -1 until that
	 * runs.
	 */
	static int leadBoltCutOff = -1;

	static int staticAdCutOff = -1;
	/**
	 * Nothing in this class sets this to true, so every call to initAdPercentages recomputes the
	 * cut-offs.
	 */
	@SuppressWarnings("unused")
	private static boolean initialized = false;

	static void initAdPercentages() {
		final int tot = getVersion();
		int total = 0;
		total += (debugMode ? leadBoltPercentage : 0);
		total += staticAdPercentage;

		// Shares are redistributed only when they don't sum to 100. With tot 2 in debug mode, val
		// is 50 and base is 0, so LeadBolt and the static banner get 50 each; any remainder from
		// 100 % tot goes to the first source. The defaults already sum to 100, so this block is
		// skipped.
		if (total != 100 && tot > 0) {
			int base = 100 % tot;
			final int val;
			if (tot != 1) {
				val = 100 / tot;
			} else {
				val = 100;
			}
			if(debugMode){
				leadBoltPercentage = val + base;
				base = 0;
			}
			staticAdPercentage = val + base;

		}

		if (!initialized) {
			int total2 = 0;

			// Cut-offs are running sums: LeadBolt's range ends at its share, and the static
			// banner's range ends at the sum of both, which is 100 with the defaults.
			if (debugMode) {
				leadBoltCutOff = total2 + leadBoltPercentage;
			}
			total2 += (debugMode ? leadBoltPercentage : 0);
			staticAdCutOff = total2 + staticAdPercentage;
		}
	}

	/**
	 * Providers that were never created stay null and are skipped; in this class only the two
	 * getters below create any.
	 */
	static void dispatchActivity(final Activity activity) {
		if (adMobAd != null)
			adMobAd.setActivity(activity);

		if (facebookAd != null)
			facebookAd.setActivity(activity);

		if (millennialMediaAd != null)
			millennialMediaAd.setActivity(activity);

		if (javascriptAd != null)
			javascriptAd.setActivity(activity);

		if (leadBoltAd != null)
			leadBoltAd.setActivity(activity);

		if (amazonAd != null)
			amazonAd.setActivity(activity);

		if (startAppAd != null)
			startAppAd.setActivity(activity);

		if (airpushAd != null)
			airpushAd.setActivity(activity);

		if (airpush360Ad != null)
			airpush360Ad.setActivity(activity);

		if (staticBannerAd != null)
			staticBannerAd.setActivity(activity);

	}

	static void onResume() {
	}

	static void onDestroy() {
	}

	static void onPause() {
	}

	static void onStart() {
	}

	static void onStop() {
	}

	static AdProvider getLeadBoltAd(){
		if(leadBoltAd == null){
			leadBoltAd = new LeadBoltAd();
		}
		return leadBoltAd;
	}

	static AdProvider getStaticBannerAd() {
		// Created once on first call with a fixed destination string and shared by every later
		// caller.
		if (staticBannerAd == null) {
			staticBannerAd = new StaticBannerAd("http://www.appmaker.example/?utm_source=static_banner&utm_medium=app&utm_campaign=appmaker_app");
		}
		return staticBannerAd;
	}
}
