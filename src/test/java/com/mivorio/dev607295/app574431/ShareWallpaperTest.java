/*
 * Tests sharing and set-as-wallpaper from a gallery grid and from viewers, using the Screens
 * helpers to pick context-menu items. chosen pulls the next started intent and unwraps the
 * chooser, so each call consumes one started activity. MediaRows is registered under the "media"
 * authority and records every inserted path, which lets a wallpaper test map the URI offered to
 * the chooser back to the copied file. Other tests check that the asset provider serves bytes and
 * metadata, the permission flow and its outcomes, that the success toast appears only once, and
 * that wallpaper items are hidden where wallpapers are unsupported.
 */
package com.mivorio.dev607295.app574431;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {

    /**
     * The asset behind grid cell 1 of Gallery82224, equal to Screens.folder("Gallery82224") +
     * "photo2.jpg".
     */
    private static final String PHOTO = "Gallery82224/gallery_574431_607295_82224/photo2.jpg";
    /**
     * Granted by some tests and expected as the exact array in a permission request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store: Robolectric's own refuses rows that name their file (_data). */
    public static final class MediaRows extends ContentProvider {
        /**
         * A path's row id is its index plus one. Duplicate paths are kept, and query reports the
         * first match.
         */
        final List<String> paths = new ArrayList<String>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        /**
         * Uses only args[0], so args must hold at least one element. The uri, projection,
         * selection and order are ignored. The result has one _id row when the path is known and
         * is empty otherwise.
         */
        @Override public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            final MatrixCursor rows = new MatrixCursor(new String[] {"_id"});
            if (paths.contains(args[0])) rows.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            return rows;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            // The id is the list's new size, so the first insert gets id 1 and maps back to index
            // 0.
            return ContentUris.withAppendedId(uri, paths.size());
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then closes the stream.
     */
    private static byte[] read(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /**
     * getChildAt counts laid-out children, not adapter positions, so position only matches while
     * the grid shows its first rows.
     */
    private static View cell(final Activity gallery, final int position) {
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
    }

    /**
     * getTouchables can yield a photo from each live page. Only a photo at its page's left edge,
     * in the page whose left equals the pager's scroll, is the one on screen. Otherwise the test
     * fails.
     */
    private static View photo(final Activity viewer) {
        final View pager = viewer.findViewById(R.id.pager);
        for (final View view : pager.getTouchables()) {
            if (view.getId() == R.id.photo && view.getLeft() == 0 && ((View) view.getParent()).getLeft() == pager.getScrollX()) {
                return view;
            }
        }
        throw new AssertionError("no photo on the current page");
    }

    private static Intent chosen(final Activity screen, final String action) {
        // Removes this intent from the shadow's queue, so a second call sees the next activity
        // started.
        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    @Test
    public void shareFromAGridAndAViewerSendsThatPhotosProviderUri() {
        final Gallery82224 gallery = Robolectric.buildActivity(Gallery82224.class).setup().get();
        Screens.choose(cell(gallery, 1), R.string.photo_context_menu_share);
        // Cell 1 of the grid gives the provider URI of PHOTO as the stream to share.
        assertEquals(Uri.parse(Screens.PROVIDER + PHOTO), chosen(gallery, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));

        // Opened at index 1, this viewer shows photo2.jpg of Gallery82225, so the other gallery's
        // folder is expected in the URI.
        final Gallery82225_Content viewer = Screens.viewer(Gallery82225_Content.class, 1).get();
        Screens.choose(photo(viewer), R.string.photo_context_menu_share);
        assertEquals(Uri.parse(Screens.PROVIDER + "Gallery82225/gallery_574431_607295_82225/photo2.jpg"),
                chosen(viewer, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theProviderServesTheAssetAndRefusesAnUnknownPath() throws Exception {
        final Uri uri = Uri.parse(Screens.PROVIDER + PHOTO);
        final byte[] photo = read(app.getAssets().open(PHOTO));
        // The bytes served for the URI must equal the asset's bytes.
        try (AssetFileDescriptor file = app.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            assertArrayEquals(photo, read(file.createInputStream()));
        }
        // A null projection still yields display name, size and MIME type columns.
        try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo2.jpg", row.getString(row.getColumnIndex("_display_name")));
            assertEquals(photo.length, row.getLong(row.getColumnIndex("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }

        // The gallery exists but no such asset does, so opening it must fail.
        final Uri missing = Uri.parse(Screens.PROVIDER + "Gallery82224/missing.jpg");
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is the app's string formatted with the refused URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItsMediaUriToTheChooser() throws Exception {
        // Replaces the media store for the whole test, so the copy's insert lands in media.paths.
        final MediaRows media = Robolectric.setupContentProvider(MediaRows.class, "media");
        // Granted before the activity exists, so choosing the item needs no permission request.
        shadowOf(app).grantPermissions(STORAGE);
        final Gallery82224 gallery = Robolectric.buildActivity(Gallery82224.class).setup().get();
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gemycar");
        final byte[] photo = read(app.getAssets().open(PHOTO));

        // Choosing the same photo twice gives wallpaper.jpg and then wallpaper1.jpg, so the first
        // copy is kept and the second gets the next free name.
        for (final String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            Screens.choose(cell(gallery, 1), R.string.photo_context_menu_wallpaper);
            final File copy = new File(folder, name);
            assertArrayEquals(photo, read(new FileInputStream(copy)));
            final Intent attach = chosen(gallery, Intent.ACTION_ATTACH_DATA);
            // The chooser's data id, minus one, indexes the path MediaRows recorded, and that path
            // must be the copy just written.
            assertEquals(copy.getAbsolutePath(), media.paths.get((int) ContentUris.parseId(attach.getData()) - 1));
        }
    }

    @Test
    public void withoutThePermissionItIsAskedForAndWithNoSetAsAppThePickerOpens() {
        Robolectric.setupContentProvider(MediaRows.class, "media");
        final Gallery82224_Content viewer = Screens.viewer(Gallery82224_Content.class, 0).get();
        // No permission is granted here, so the toolbar item has to ask for it first.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        final ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Robolectric records the request as a started activity with this action; taking it off
        // the queue leaves the later checks to see only what follows.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(viewer).getNextStartedActivity().getAction());
        viewer.onRequestPermissionsResult(request.requestCode, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(viewer).getNextStartedActivity());

        // From here an intent can only start if something resolves it. The picker registered below
        // is the only handler, so after a grant the app must go to ACTION_SET_WALLPAPER.
        shadowOf(app).checkActivities(true);
        final ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        // The same request code, now granted, resumes the wallpaper action.
        viewer.onRequestPermissionsResult(request.requestCode, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void theSuccessToastFollowsOnlyAChangeStartedHere() {
        Robolectric.setupContentProvider(MediaRows.class, "media");
        shadowOf(app).grantPermissions(STORAGE);
        // No handler is registered for the chooser or for a picker, which leads the app to set the
        // photo itself.
        shadowOf(app).checkActivities(true);
        final Gallery82385 gallery = Robolectric.buildActivity(Gallery82385.class).setup().get();
        // A change the app did not start must not show the toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // No app takes the chooser and there is no picker: the photo is set directly.
        Screens.choose(cell(gallery, 0), R.string.photo_context_menu_wallpaper);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        // The first change after the app set the photo shows the success toast.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        // A further change adds no toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aDeviceThatRestrictsWallpapersIsNotOfferedThem() {
        // Makes the device report that wallpapers are unsupported, before any screen is built.
        shadowOf(app.getSystemService(WallpaperManager.class)).setIsWallpaperSupported(false);
        final String wallpaper = app.getString(R.string.photo_context_menu_wallpaper);
        final String share = app.getString(R.string.photo_context_menu_share);

        final Gallery82224 gallery = Robolectric.buildActivity(Gallery82224.class).setup().get();
        // The grid's menu then holds only the share item.
        assertEquals(Arrays.asList(share), Screens.longPress(cell(gallery, 0)));

        for (final Class<?> type : new Class<?>[] {Gallery82224_Content.class, Gallery82225_Content.class, Gallery82385_Content.class}) {
            final Activity viewer = Screens.viewer(type.asSubclass(Activity.class), 0).get();
            assertEquals(Arrays.asList(share), Screens.longPress(photo(viewer)));
            final Toolbar toolbar = (Toolbar) viewer.findViewById(R.id.toolbar);
            // The captions item is still present, so only the wallpaper item is missing from the
            // toolbar.
            assertTrue(toolbar.getMenu().findItem(R.id.captions) != null);
            assertFalse(toolbar.getMenu().findItem(R.id.set_as_wallpaper) != null);
        }
    }
}
