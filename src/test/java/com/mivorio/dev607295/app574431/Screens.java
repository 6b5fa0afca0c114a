/*
 * Helpers shared by the screen tests, all driving Robolectric's paused main looper. viewer builds
 * a viewer activity the way a grid tap would, with an "index_position" extra. longPress opens a
 * context menu and reads its titles from the latest dialog. choose goes through longPress, clicks
 * the matching row of that same dialog, then runs the work the click posted. runLoaderUntil
 * alternates short sleeps with idle, so results that the image loader's thread posts to the main
 * looper get run.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: opening a viewer as a grid does, the long-press menu, and waiting
 * for the image loader's thread.
 */
final class Screens {

    /**
     * Base of the app's content URIs; tests append an asset path, such as PROVIDER +
     * "Gallery82224/gallery_574431_607295_82224/photo2.jpg".
     */
    static final String PROVIDER = "content://com.mivorio.dev607295.app574431.provider.FileAssetProvider/";

    /** The assets folder of a gallery's photos. */
    static String folder(final String gallery) {
        // For example "Gallery82224": "Gallery".length() is 7, so substring gives "82224" and the
        // result is "Gallery82224/gallery_574431_607295_82224/". The name must start with
        // "Gallery", or the suffix is wrong or substring throws.
        return gallery + "/gallery_574431_607295_" + gallery.substring("Gallery".length()) + "/";
    }

    /**
     * setup() takes the activity through create, start and resume, so its pager is laid out on
     * return. The controller is returned so that callers can recreate the activity.
     */
    static <T extends Activity> ActivityController<T> viewer(final Class<T> viewer, final int index) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer).putExtra("index_position", index);
        return Robolectric.buildActivity(viewer, intent).setup();
    }

    /** Long-presses the view and gives the titles of the context menu that opens. */
    static List<String> longPress(final View view) {
        // Fails the test unless some listener consumed the long click.
        assertTrue(view.performLongClick());
        // The menu is read from the most recent dialog, so this has to run after the long-press
        // that opened it; the cast needs that dialog to be an AlertDialog.
        final ListAdapter items = menuList().getAdapter();
        final List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    /** Long-presses the view and picks the item of that title. */
    static void choose(final View view, final int titleRes) {
        // The title is resolved through the view's own context, so it matches the text the menu
        // shows; its index is the row position in the list.
        final int position = longPress(view).indexOf(view.getContext().getString(titleRes));
        // menuList again returns the dialog the long-press just opened.
        menuList().performItemClick(null, position, 0);
        // Runs what the item click posted, such as starting a chooser or requesting a permission.
        idle();
    }

    /** Runs the loader thread's posts until the condition holds, for at most 5 s. */
    static void runLoaderUntil(final BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, which is about 5 s. The sleep gives the loader thread time
        // to work, and idle then runs what it posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        // Runs every task now due on the paused main looper, including tasks posted while it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView menuList() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }
}
