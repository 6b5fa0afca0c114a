/*
 * Checks the banner path end to end, then the draw logic. The first test sets up a gallery and a
 * viewer and expects exactly one house banner in contentAdLayout. That banner's text must match
 * the resource, and its click must start ACTION_VIEW on the banner's link. The second test forces
 * a cut-off away from its default, calls initialize and expects the full-range defaults back. It
 * then sets the cut-offs by hand to probe each boundary of pickAd.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void aGalleryAndAViewerShowTheHouseBannerWhichOpensItsLink() {
        final Activity[] screens = {
                Robolectric.buildActivity(Gallery82385.class).setup().get(),
                Screens.viewer(Gallery82224_Content.class, 0).get()};
        for (final Activity screen : screens) {
            final LinearLayout layout = (LinearLayout) screen.findViewById(R.id.contentAdLayout);
            assertEquals(1, layout.getChildCount());
            final TextView banner = (TextView) layout.getChildAt(0);
            assertEquals(screen.getString(R.string.static_banner_text), banner.getText().toString());
            // performClick returns true only when a click listener ran.
            assertTrue(banner.performClick());
            // The shadow records startActivity calls instead of running them; this takes the next
            // recorded intent off its queue.
            final Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("http://www.appmaker.example/?utm_source=static_banner&utm_medium=app&utm_campaign=appmaker_app",
                    opened.getDataString());
        }
    }

    @Test
    public void theStaticBannerTakesTheWholeRangeAndTheDrawFollowsTheCutOffs() {
        // A value the defaults never use, so the assertions below prove that initialize overwrote
        // it.
        AdManager.staticAdCutOff = -1;
        AdBannerHelper.initialize();
        assertEquals(-1, AdManager.leadBoltCutOff);
        assertEquals(100, AdManager.staticAdCutOff);
        assertTrue(AdBannerHelper.pickAd(0) instanceof StaticBannerAd);
        assertTrue(AdBannerHelper.pickAd(99) instanceof StaticBannerAd);
        AdManager.leadBoltCutOff = 30;
        AdManager.staticAdCutOff = 90;
        try {
            // 29 and 30 sit on either side of the first cut-off, and 90 is the first draw past the
            // second, which yields no ad.
            assertTrue(AdBannerHelper.pickAd(29) instanceof LeadBoltAd);
            assertTrue(AdBannerHelper.pickAd(30) instanceof StaticBannerAd);
            assertNull(AdBannerHelper.pickAd(90));
        } finally {
            // AdManager's cut-offs are static and outlive this test, so the defaults are restored
            // even when an assertion fails.
            AdManager.leadBoltCutOff = -1;
            AdManager.staticAdCutOff = 100;
        }
    }
}
