/*
 * Builds the house banner as a TextView from the activity passed to setActivity: fixed text and
 * colours from resources, full width and a fixed height, appended to the given layout. Its click
 * listener opens the link given at construction with ACTION_VIEW.
 */
package com.mivorio.dev607295.app574431;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The house banner: a plain coloured bar with a word on it; a tap opens its link.
 */
public final class StaticBannerAd extends AdProvider {

	private final String link;

	public StaticBannerAd(final String link) {
		this.link = link;
	}

	@Override
	public void showBanner(final LinearLayout layout) {
		// Needs activity to be set through setActivity before this call.
		final TextView banner = new TextView(activity);
		banner.setText(R.string.static_banner_text);
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(layout.getResources().getColor(R.color.static_banner_text));
		banner.setBackgroundColor(layout.getResources().getColor(R.color.static_banner_background));
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				// The clicked view's context opens the link with no chooser; if no app handles the
				// link, startActivity throws ActivityNotFoundException.
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});
		// addView appends, so each call adds one more banner; BannerTest expects exactly one child
		// once a screen is set up.
		layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				layout.getResources().getDimensionPixelSize(R.dimen.static_banner_height)));
	}
}
