/*
 * Shows the bundled photo assets in a swipeable pager, one page per entry in the photo-files
 * string array, with caption, share and set-as-wallpaper actions. The adapter builds each fragment
 * from three parallel resource arrays and keeps weak references by position, so a caption toggle
 * can reach pages that already exist. Wallpaper requests pass through ensureStoragePermission,
 * which either calls setAsWallpaper at once or asks for the permission and resumes in
 * onRequestPermissionsResult under request code 2. setAsWallpaper either streams the asset into
 * WallpaperManager or exports a copy and hands its MediaStore URI to an ATTACH_DATA chooser. The
 * caption flag is one shared field, saved under "CaptionState".
 */
package com.mivorio.dev607295.app574431;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery82224_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Wallpaper actions are offered only when DeviceCapabilities.isRestricted() returns false;
     * this flag gates the options menu item, the context menu item and the body of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
    private boolean shareEnabled = true;

    private boolean captionsEnabled = true;
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * only listens while the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to 2 in ensureStoragePermission; onRequestPermissionsResult matches the literal 2, so
     * the two values must stay equal.
     */
    private int permissionRequestCode;
    private TaskHandle taskHandle = null;
    /**
     * Set to true just before WallpaperManager.setStream and back to false on IOException or once
     * the receiver has shown its toast, so the success toast belongs to a request made here.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting value; onCreate overwrites it from the saved state or from captionsEnabled
     * before any fragment is built.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageLoader imageLoader = null;

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override public final void onReceive(Context context, Intent intent) {
            // A wallpaper change that arrives while no request is pending shows nothing; clearing
            // the flag makes the toast appear once per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Pages are fragments built from resource arrays; the weak-reference map lets the activity
     * reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position, filled in instantiateItem and cleared in destroyItem; cleared
         * entries keep their key, so readers must check that get() is not null, as the caption
         * loop in onOptionsItemSelected does.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads the file, title and caption at the same index from three arrays, so they must be
         * at least as long as the photo-files array that getCount uses. The file path gets the
         * same folder prefix as photoPath. Returns null when no resources are available.
         */
        @Override public final Fragment getItem(int position) {
            Fragment f = null;

            Resources res = getResources();
            if (res != null) {
                String[] photos = res.getStringArray(R.array.Gallery82224_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery82224_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery82224_photo_captions);

                if ((photos != null) && (titles != null) && (captions != null)) {
                    f = PhotoViewerFragment.newInstance("Gallery82224/gallery_574431_607295_82224/" + photos[position], titles[position], captions[position], captionsVisible, imageLoader);
                }
            }
            return f;
        }

        /**
         * The page count comes from the photo-files array alone; titles and captions are not
         * counted.
         */
        @Override public final int getCount() {
            final Resources res = getResources();
            return res.getStringArray(R.array.Gallery82224_photo_files).length;
        }

        /**
         * After the base class removes the fragment, its reference is cleared so the caption loop
         * skips the dead page.
         */
        @Override public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragments.get(Integer.valueOf(position));
            if (ref != null) ref.clear();
        }

        /**
         * The base class returns the fragment it already holds for this position or creates one
         * through getItem. The cast assumes every page is a PhotoViewerFragment. The old reference
         * is cleared and replaced, so each position has at most one entry. applyCaptionState also
         * calls this to fetch a page's fragment.
         */
        @Override public final Object instantiateItem(ViewGroup container, int position) {
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                PhotoViewerFragment f = (PhotoViewerFragment)o;
                WeakReference<Fragment> ref = fragments.get(Integer.valueOf(position));
                if (ref != null) ref.clear();
                fragments.put(Integer.valueOf(position), new WeakReference<Fragment>(f));
            }
            return o;
        }
    }

    private static String uniqueFileUri(final String dirname, final String filename, final String type) {
        String name = filename + type;
        File f = new File(dirname, name);
        int i = 0;
        while (f.exists()) {
            i++;
            name = filename + i + type;
            f = new File(dirname, name);
        }
        return "file://" + dirname + File.separator + name;
    }

    @android.annotation.TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) private Uri exportImage(int index, boolean forWallpaper) {
        File destFile = null;

        // photoPath returns "" for an index out of range or an empty entry, which skips the whole
        // export.
        String asset = photoPath(index);
        if (asset != "") {
            Uri assetUri = Uri.parse(asset);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "beach.jpg" gives ".jpg".
                // A name without a dot has no extension.
                int dot = filename == null ? -1 : filename.lastIndexOf(".");
                String ext = dot < 0 ? "" : filename.substring(dot);
                if (forWallpaper) {
                    // With no usable name the wallpaper copy falls back to wallpaper.jpg.
                    if ((filename == null) || ("".equals(filename))) {
                        filename = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = dot < 0 ? "" : filename.substring(dot);
                        filename = "wallpaper";
                    }
                } else {
                    // With no usable name a plain export falls back to image.jpg.
                    if ((filename == null) || ("".equals(filename))) {
                        filename = "image";
                        ext = ".jpg";
                    }
                }

                File dir;
                // From API 8 the public Pictures directory comes from the platform; older builds
                // build the same Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gemycar");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gemycar");
                }
                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output file in copyAsset throws and the catch below returns null.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String dirname = dir.getAbsolutePath();
                if (dirname != null) {
                    // From here on dirname holds the full file URI string for the new file, not
                    // the folder.
                    dirname = uniqueFileUri(dirname, filename, ext);
                }
                Uri destUri = null;
                if (dirname != null) {
                    destUri = Uri.parse(dirname);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(asset), destFile);
                        // The media-scan broadcast lets the new file get its MediaStore entry;
                        // setAsWallpaper looks that entry up next.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no file behind and gives no URI.
                        destFile.delete();
                        return null;
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. Both streams are
     * closed in the finally block; any IOException from copying or closing is logged and rethrown
     * so exportImage can delete the file and return null.
     */
    private static void copyAsset(final AssetFileDescriptor input, final File destination) throws IOException {
        byte[] buff = new byte[8192];
        InputStream is = null;
        OutputStream os = null;

        try {
            is = new BufferedInputStream(input.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destination));

            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The bounds check lets callers pass position + 1 past the last page without harm. Fetching
     * the fragment through instantiateItem may create it if the adapter does not hold one yet.
     */
    private void applyCaptionState(int index, boolean visible, boolean useAnimation) {
        if ((index >= 0) && (index < adapter.getCount())) {
            PhotoViewerFragment f = (PhotoViewerFragment)adapter.instantiateItem(pager, index);
            if (f != null) {
                f.setCaptionVisible(visible, useAnimation);
            }
        }
    }

    /**
     * Returns a chooser wrapping ACTION_SEND for the photo at selectedItem, or null when sharing
     * is off or the index has no photo. The MIME type is always image/jpeg, whatever the file's
     * extension.
     */
    private Intent createShareIntent(int selectedItem) {
        Intent shareIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String asset = photoPath(selectedItem);
                if (asset != "") {
                    // The stream URI is the provider authority followed by the asset path that
                    // photoPath returned.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev607295.app574431.provider.FileAssetProvider/" + asset));
                } else {
                    intent = null;
                }
                shareIntent = intent;
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Has three outcomes: permission held, so setAsWallpaper runs now on the current page;
     * rationale needed, so a yes/no dialog comes first; otherwise the system request is made
     * directly. In the last two cases the wallpaper is set only from onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Choosing no in the dialog does nothing further, so the wallpaper is not set.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationaleString = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery82224_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }

                };
                new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(rationaleString)
                    .setPositiveButton(android.R.string.yes, dialogClickListener)
                    .setNegativeButton(android.R.string.no, dialogClickListener)
                    .create()
                    .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Found in onCreate; its current item is the page every menu action works on.
     */
    PhotoViewPager pager;
    int selectedIndex = -1;

    /**
     * Returns the asset path under the gallery folder, or "" when the index is out of range or the
     * entry is empty; with 3 photos, index 3 and index -1 both give "".
     */
    private String photoPath(int index) {
        Resources res = getResources();
        String[] photos = res.getStringArray(R.array.Gallery82224_photo_files);
        return ((index >= 0) && (index < photos.length) && (!"".equals(photos[index]))) ? "Gallery82224/gallery_574431_607295_82224/" + photos[index] : "";
    }

    /**
     * Below API 9, unless WallpaperFallback.prefersChooser(), the asset is streamed straight into
     * WallpaperManager. Otherwise a copy is exported, its MediaStore entry is found or created,
     * and an ATTACH_DATA chooser lets the user pick the app that applies it.
     */
    @android.annotation.TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void setAsWallpaper(int selectedItem) {
        if (wallpaperEnabled) {
            Uri wallpaperUri = null;
    
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.prefersChooser()) {
                String asset = photoPath(selectedItem);
                if (asset != "") {
                    try {
                        // The flag is raised before setStream so the broadcast that follows finds
                        // it set; it is lowered again on failure so a later unrelated change shows
                        // no toast.
                        wallpaperPending = true;
                        AssetManager am = getResources().getAssets();
                        InputStream is = am.open(asset);
                        WallpaperManager wpm = WallpaperManager.getInstance(Gallery82224_Content.this);
                        try {
                            wpm.setStream(is);
                        } finally {
                            // The asset stream is closed even when setStream throws.
                            is.close();
                        }
                    } catch(IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery82224_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else if (wallpaperEnabled) {
                String asset = photoPath(selectedItem);
                if (asset != "") {
                    // wallpaperEnabled is true inside this branch, so the exported copy is named
                    // wallpaper with the asset's extension.
                    wallpaperUri = exportImage(selectedItem, wallpaperEnabled);
                    if (wallpaperUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
    
                    File f = new File(wallpaperUri.getPath());
                    String path = f.getAbsolutePath();
                    // Looks up the exported file in MediaStore by its DATA path to get a content
                    // URI for it.
                    Cursor cursor =
                            getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[] { MediaStore.Images.Media._ID },
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[] { path },
                                    null);
    
                    // An existing row gives a content URI from its id; for id 42 that is
                    // EXTERNAL_CONTENT_URI with "/42" appended.
                    if (cursor != null && cursor.moveToFirst()) {
                        final int     id        = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        final Uri     baseUri   = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        wallpaperUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    } else {
                        // With no row yet, a row holding only the path is inserted, and insert may
                        // return null. If the file is missing, the file URI from exportImage stays
                        // in use.
                        if (f.exists()) {
                            ContentValues values = new ContentValues();
    
                            values.put(MediaStore.Images.Media.DATA, path);
    
                            wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
    
                    if (wallpaperUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
    
                        intent.setDataAndType(wallpaperUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
    
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // If no app can take the chooser, WallpaperFallback decides between
                            // its picker and streaming the asset into WallpaperManager, the same
                            // way as the pre-API-9 branch.
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.openPicker(this);
                            } else {
                                try {
                                    if (asset != "") {
                                        try {
                                            wallpaperPending = true;
                                            AssetManager am = getResources().getAssets();
                                            InputStream is = am.open(asset);
                                            WallpaperManager wpm = WallpaperManager.getInstance(Gallery82224_Content.this);
                                            try {
                                                wpm.setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                        } catch(IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery82224_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException nullEx) {
                                    // Just ignore the exception.
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    PhotoPagerAdapter adapter;
    private boolean shouldRestorePosition = true;

    @Override public final void onPageScrollStateChanged(int state) {}
    /**
     * During a swipe two pages can be on screen, so both the current page and the next one are
     * given the shared caption state, without animation.
     */
    @Override public final void onPageScrolled(int position, float offset, int offsetPixels) {
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position+1, captionsVisible, false);
    }
    /**
     * Clears pager.pendingItem, then applies the caption state to the page that was just selected.
     */
    @Override public final void onPageSelected(int position) {
        pager.pendingItem = null;
        applyCaptionState(position, captionsVisible, false);
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 starts the wallpaper flow and 3 starts
     * the share chooser. Group 2 is consumed with no action, and any other group goes to the base
     * class.
     */
    @Override public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        final int selectedItem = pager.getCurrentItem();
        if (selectedItem != -1) {
            switch (item.getGroupId()) {
                case 1: // Menu option group for 'Set as Wallpaper'.
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    handled = true;
                    break;

                case 2:
                    // Nothing to do.
                    handled = true;
                    break;

                case 3: // Menu option group for 'Share'.
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(selectedItem);

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;

                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Caption state and imageLoader are set before the adapter exists, because getItem passes both
     * to every new fragment. The start page comes from the "index_position" extra and is set
     * without animation; -1 or a missing extra leaves the pager on page 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery82224_activity_title);

        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }
        imageLoader = ImageLoader.create(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager)findViewById(R.id.pager);
        // The 20 dp page margin is converted to pixels for the display; at density 2.0 that is 40
        // px.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (shouldRestorePosition) {
            Bundle extras = getIntent().getExtras();
            int initialClickedPosition = -1;
            if (extras != null) {
                initialClickedPosition = extras.getInt("index_position", -1);
            }

            if (initialClickedPosition != -1) {
                pager.setCurrentItem(initialClickedPosition, false);
            }
        }

        // Sets up the banner in the layout's contentAdLayout view.
        AdBannerHelper.setupBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    /**
     * Returns the label the base class reports for this screen.
     */
    @Override protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adds items only for enabled features, using group ids 1 and 3, because onContextItemSelected
     * switches on the group id, not the item id.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes the inflated items for disabled features, then adds the share item in code under
     * R.id.share, shown in the action bar with its own icon.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The caption toggle flips the shared flag, animates the current page and updates every other
     * live fragment in the weak-reference map without animation; pages built later get the flag
     * through getItem. Wallpaper goes through the permission flow, and share opens the chooser for
     * the current page.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.captions:
                captionsVisible = !captionsVisible;
                {
                    int currentPage = pager.getCurrentItem();
                    applyCaptionState(currentPage, captionsVisible, true);
                    for (int page = 0; page < adapter.getCount(); page++) {
                        WeakReference<Fragment> wr = adapter.fragments.get(Integer.valueOf(page));
                        Fragment fr = (wr != null) ? wr.get() : null;
                        if ((page != currentPage) && (fr != null)) {
                            ((PhotoViewerFragment)fr).setCaptionVisible(captionsVisible, false);
                        }
                    }
                }
                break;

            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;

            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Reads the flag before the base class restores its state; a missing key counts as captions
     * shown.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Saves the caption flag under the same key that onCreate and onRestoreInstanceState read.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Code 2 is the one ensureStoragePermission uses. The wallpaper is set only when the first
     * result is granted, and an empty result array, as from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        // Tells the base class this is a detail screen.
        return true;
    }

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static NavigationHelper activityHelper = new NavigationHelper();

    @Override
    public String[] getParentClassNamesArray() {
        // Supplies the base class with the class names from the activity_000_classes array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override protected void setContentView() {
        // The layout must contain the R.id.pager and R.id.contentAdLayout views that onCreate
        // looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {return false;}

    @Override
    protected boolean isToolbarEnabled() {return true;}

    @Override
    protected boolean isParentReachable() {
        // Leaves the decision to the shared helper, passing "material".
        return activityHelper.isParentReachable(this, "material");
    }
}
