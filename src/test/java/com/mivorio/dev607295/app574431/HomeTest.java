/*
 * Starts the home screen the way the launcher does, then checks its list, its row actions and the
 * Up navigation between screens. The launch intent must resolve to Activity000. The application
 * must be a MivorioApplication and be the context getAppContext returns. Rows 0 to 2 must start
 * their galleries and rows 3 and 4 must reach the dialer. A gallery's Up must restart the home
 * screen and finish, and a viewer must show no Up.
 */
package com.mivorio.dev607295.app574431;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity000 home() {
        // Uses the package's launch intent, so the test fails if the launcher entry points
        // anywhere but Activity000.
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Activity000.class.getName(), launch.getComponent().getClassName());
        // setup drives the activity through creation to visible, so the list's rows exist as child
        // views.
        return Robolectric.buildActivity(Activity000.class, launch).setup().get();
    }

    @Test
    public void theAppStartsThroughItsApplicationOnTheHomeList() {
        assertTrue(app instanceof MivorioApplication);
        // getAppContext must return this very Application instance.
        assertSame(app, MivorioApplication.getAppContext());
        final Activity000 home = home();
        assertEquals("Gemycar", home.getSupportActionBar().getTitle());
        final ListView list = (ListView) home.findViewById(R.id.list);
        final String[] labels = {"Gallery 1", "Gallery 2", "Gallery 3", "Call line 1", "Call line 2"};
        assertEquals(labels.length, list.getCount());
        for (int i = 0; i < labels.length; i++) {
            // getItemAtPosition returns the adapter's string, so these labels come straight from
            // activity_000_titles.
            assertEquals(labels[i], list.getItemAtPosition(i));
        }
    }

    @Test
    public void galleryRowsOpenTheirGalleryAndCallRowsOpenTheDialer() {
        final Activity000 home = home();
        final ListView list = (ListView) home.findViewById(R.id.list);
        final Class<?>[] galleries = {Gallery82224.class, Gallery82225.class, Gallery82385.class};
        for (int row = 0; row < 5; row++) {
            // performItemClick calls Activity000.onItemClick with this position.
            list.performItemClick(list.getChildAt(row), row, row);
            // Each row's start is taken off the shadow's queue before the next click, so rows
            // never see each other's intents.
            final Intent started = shadowOf(home).getNextStartedActivity();
            if (row < 3) {
                assertEquals(galleries[row].getName(), started.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_DIAL, started.getAction());
                assertEquals("tel", started.getData().getScheme());
                assertEquals("+2 01000000000", started.getData().getSchemeSpecificPart());
            }
        }
    }

    @Test
    public void upReturnsHomeFromAGalleryAndAViewerOffersNoUp() {
        final Gallery82225 gallery = Robolectric.buildActivity(Gallery82225.class).setup().get();
        // The Up flag comes from isParentReachable in MivorioActivity.onCreate.
        assertNotEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // clickMenuItem goes through onOptionsItemSelected, which must return true for Home.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertEquals(Activity000.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // isFinishing confirms that finish ran after the home screen was started.
        assertTrue(gallery.isFinishing());

        final Gallery82225_Content viewer = Screens.viewer(Gallery82225_Content.class, 0).get();
        assertEquals(0, viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
