/*
 * Shows the gallery's bundled photo assets in a swipeable pager and lets the user toggle captions,
 * share the current photo or set it as wallpaper. The pager adapter builds one fragment per entry
 * in the photo-file string array and keeps weak references to them, so the caption toggle and the
 * page callbacks can push the shared captionsVisible flag to every live page. Setting a wallpaper
 * first passes a storage-permission check. It then either streams the asset into WallpaperManager,
 * or copies it to public Pictures storage, registers it in MediaStore and opens an "attach data"
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * only while a direct wallpaper change is pending, and the caption state survives recreation under
 * the "CaptionState" bundle key.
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

public class Gallery82225_Content
    extends MivorioActivity
    implements ViewPager.OnPageChangeListener {

    PhotoViewPager pager;
    PhotoPagerAdapter adapter;

    /**
     * Static, so one helper is shared by every instance of this activity; it is only used to
     * answer isParentReachable.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    /**
     * Nothing in this class changes this flag, so the start index from the launching intent is
     * applied on every create.
     */
    private boolean shouldRestorePosition = true;

    /**
     * False when DeviceCapabilities reports a restricted device; it gates the wallpaper menu item,
     * the context menu entry and applyWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * One instance held for the activity's lifetime, because unregisterReceiver in onDestroy must
     * receive the same object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();

    private TaskHandle taskHandle = null;

    // Set while a wallpaper change is pending so that the receiver shows a
    // single confirmation toast
    private boolean wallpaperPending = false;

    int themeId = -1;

    /**
     * Field initializers run in declaration order, so captionsEnabled is already true here;
     * onCreate overwrites this value anyway.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Created in onCreate and handed to every PhotoViewerFragment the adapter builds, so all pages
     * share one loader.
     */
    private ImageLoader imageLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery82225_activity_title);

        // Retrieve saved state if any
        if (savedInstanceState != null)
        {
            // A bundle without the key restores captions as visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsEnabled;
        }

        // Must exist before the adapter is attached below, because setAdapter leads to getItem,
        // which passes this loader into each new fragment.
        imageLoader = ImageLoader.create(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Every wallpaper change on the device fires this broadcast; the receiver itself filters
        // on wallpaperPending.
        registerReceiver(wallpaperSetReceiver, intentFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 20 dp into whole pixels for the gap between pages; at a density of 2.0 this
        // gives 40 px, and the cast drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20,
            getResources().getDisplayMetrics()
        );
        pager.setPageMargin(pageMargin);
        pager.setAdapter(adapter);
        // The activity is its own page listener, so the onPageScrolled/onPageSelected callbacks
        // below run as the pager moves.
        pager.setOnPageChangeListener(this);

        if (shouldRestorePosition)
        {
            int position = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                // A missing extra or missing extras both leave -1, which means the pager stays on
                // its first page.
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                // Passing false jumps straight to the page without a scroll animation.
                pager.setCurrentItem(position, false);
            }
        }

        AdBannerHelper.setupBanner(
            this,
            (LinearLayout) findViewById(R.id.contentAdLayout)
        );
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
        {
            // The group id encodes the action (1 is wallpaper, 3 is share) and
            // onContextItemSelected switches on it; both items use item id 0.
            menu.add(
                1,
                0,
                0,
                R.string.photo_context_menu_wallpaper
            );
        }
        if (shareEnabled)
        {
            menu.add(
                3,
                0,
                0,
                R.string.photo_context_menu_share
            );
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;
        int currentItem = pager.getCurrentItem();
        if (currentItem != -1)
        {
            switch (item.getGroupId())
            {
                // Case 1 has no break and falls into case 2, so a wallpaper request is marked
                // handled and leaves the switch there.
                case 1:
                    // Set as wallpaper
                    if (wallpaperEnabled)
                    {
                        setWallpaperWithPermission();
                    }
                case 2:
                    handled = true;
                    break;
                case 3:
                    // Share
                    if (shareEnabled)
                    {
                        // Null comes back when sharing is off or the current index has no asset
                        // path, so it is checked before starting an activity.
                        Intent intent = createShareIntent(currentItem);
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    // Groups this menu did not add skip the handled flag and return the parent's
                    // answer directly.
                    return super.onContextItemSelected(item);
            }
        }
        else
        {
            // Let the default handler process the event
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                handled = true;
                break;
            case R.id.captions:
            {
                // Toggles the shared flag that new fragments read in getItem and that the scroll
                // callbacks reapply.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                // Only the page on screen animates its caption change; the loop below updates the
                // other live pages without animation.
                updateFragment(currentIndex, captionsVisible, true);
                // Only pages whose weak reference still resolves are touched; pages created later
                // pick up captionsVisible through getItem or updateFragment.
                for (int i = 0; i < adapter.getCount(); ++i)
                {
                    WeakReference<Fragment> wr = adapter.fragmentRefs.get(i);
                    PhotoViewerFragment f = (wr != null) ? (PhotoViewerFragment) wr.get() : null;
                    if (i != currentIndex && f != null)
                    {
                        f.setCaptionVisible(captionsVisible, false);
                    }
                }
                handled = true;
                break;
            }
            default:
                // Let the default handler process the event
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu is trimmed afterwards, so disabled features never show their items.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            // Added in code with the R.id.share id so that onOptionsItemSelected routes it to the
            // share case, and it is pinned to the toolbar with its own icon.
            MenuItem shareItem = menu.add(
                0,
                R.id.share,
                Menu.NONE,
                R.string.options_menu_share
            );
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // These parent class names come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // Only the storage request started by setWallpaperWithPermission is handled here;
            // other codes go to the parent.
            case REQUEST_WRITE_EXTERNAL_STORAGE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The wallpaper is taken from the page showing when the result arrives, which
                    // can differ from the page showing when permission was asked.
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Holds the request code for the rationale dialog's listener, which runs later and passes it
     * to requestPermissions.
     */
    private int permissionRequestCode;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    private void setWallpaperWithPermission()
    {
        permissionRequestCode = REQUEST_WRITE_EXTERNAL_STORAGE;
        // Writing the copy to public Pictures storage needs this permission, so it is checked
        // before applyWallpaper runs.
        if (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED)
        {
            // If a rationale should be shown, the request is only made after the user accepts the
            // dialog; choosing no ends the flow without setting a wallpaper.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ))
            {
                String msg = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener permOKListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                    Gallery82225_Content.this,
                                    new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    permissionRequestCode
                                );
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(Gallery82225_Content.this)
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.yes, permOKListener)
                                .setNegativeButton(android.R.string.no, permOKListener)
                                .create().show();
            }
            else
            {
                // No rationale is needed, so the system dialog is requested directly and the
                // outcome arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    REQUEST_WRITE_EXTERNAL_STORAGE
                );
            }
        }
        else
        {
            // Permission is already granted, so the current page is applied at once.
            applyWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Out-of-range indexes are ignored, so callers may pass a neighbour past the last page without
     * checking.
     */
    private void updateFragment(int index, boolean captionState, boolean animate)
    {
        if (index >= 0 && index < adapter.getCount())
        {
            // instantiateItem returns the fragment the adapter already holds for that position, or
            // builds one through getItem; the override below also records it in fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment)
                adapter.instantiateItem(pager, index);
            if (fragment != null)
            {
                fragment.setCaptionVisible(captionState, animate);
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps a page position to its fragment; the references are weak so this map does not keep
         * destroyed fragments alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position)
        {
            PhotoViewerFragment result = null;

            Resources resources = getResources();
            if (resources != null)
            {
                // The three arrays are parallel and indexed by the same position, so they must
                // have at least as many entries as the file array that getCount uses.
                String[] photoFileNamesArray = resources.getStringArray(R.array.Gallery82225_photo_files);
                String[] photoTitlesArray = resources.getStringArray(R.array.Gallery82225_photo_titles);
                String[] photoCaptionsArray = resources.getStringArray(R.array.Gallery82225_photo_captions);
                if (photoFileNamesArray != null
                    && photoTitlesArray != null
                    && photoCaptionsArray != null)
                {
                    // New pages start with the current toggle state, so a page created after a
                    // toggle matches the rest.
                    result = PhotoViewerFragment.newInstance(
                        "Gallery82225/gallery_574431_607295_82225/" + photoFileNamesArray[position],
                        photoTitlesArray[position],
                        photoCaptionsArray[position],
                        captionsVisible,
                        imageLoader
                    );
                }
            }

            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object item = super.instantiateItem(container, position);
            if (item != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> wr = fragmentRefs.get(position);
                if (wr != null)
                {
                    // Clears any earlier reference for this position before storing the fragment
                    // now in use.
                    wr.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The map entry stays in place but is cleared, so the caption loop reads null for it
            // and skips the page.
            WeakReference<Fragment> wr = fragmentRefs.get(position);
            if (wr != null)
            {
                wr.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // The page count is re-read from the file array on every call and defines the valid
            // index range used throughout.
            return getResources().getStringArray(R.array.Gallery82225_photo_files).length;
        }
    }

    // Page scrolled: refresh the captions of the visible pages
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a drag both the page at position and the next one are on screen; dragging from
        // page 2 toward 3 updates pages 2 and 3, and on the last page the second call falls out of
        // range and does nothing.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    // Page scroll state changed
    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    // Page selected
    @Override
    public final void onPageSelected(int position)
    {
        pager.pendingItem = null;
        // Reapplies the caption state to the page that has just become current.
        updateFragment(position, captionsVisible, false);
    }

    private Uri copyPhotoToStorage(int index, boolean wallpaper)
    {
        Uri result = null;
        File file = null;

        String asset = getPhotoAssetPath(index);
        if (asset != "")
        {
            Uri uri = Uri.parse(asset);
            if (uri != null)
            {
                // For an asset path ending in "beach.png", the last segment is "beach.png".
                String baseName = uri.getLastPathSegment();
                // The extension keeps its leading dot. For example, "beach.png" gives ".png".
                // A name without a dot has no extension.
                int dot = baseName == null ? -1 : baseName.lastIndexOf(".");
                String extension = dot < 0 ? "" : baseName.substring(dot);
                // Wallpaper copies are renamed "wallpaper" but keep the extension, so "beach.png"
                // is saved as "wallpaper.png"; uniqueFileUri then moves to "wallpaper1.png" if
                // that name is taken.
                if (wallpaper)
                {
                    // With no usable name, a wallpaper copy falls back to "wallpaper.jpg".
                    if (baseName == null || "".equals(baseName))
                    {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = dot < 0 ? "" : baseName.substring(dot);
                        baseName = "wallpaper";
                    }
                }
                else
                {
                    // Non-wallpaper copies keep their asset name, and only an empty name falls
                    // back to "image.jpg".
                    if (baseName == null || "".equals(baseName))
                    {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File fileStoragePath;
                // From FROYO on, the system's public Pictures directory is used; older releases
                // build the same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    fileStoragePath = new File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        ),
                        File.separator + "Gemycar"
                    );
                }
                else
                {
                    fileStoragePath = new File(
                            Environment.getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator
                            + "Gemycar"
                    );
                }
                // If the folder cannot be created, opening the target file below throws an
                // IOException and the method returns null.
                if (!fileStoragePath.exists())
                {
                    fileStoragePath.mkdirs();
                }

                String fileTarget = fileStoragePath.getAbsolutePath();
                if (fileTarget != null)
                {
                    fileTarget = uniqueFileUri(fileTarget, baseName, extension);
                }
                if (fileTarget != null)
                {
                    uri = Uri.parse(fileTarget);
                    if (uri != null)
                    {
                        file = new File(uri.getPath());
                    }
                }
                else
                {
                    uri = null;
                }

                if (file != null)
                {
                    AssetFileDescriptor fd = null;
                    try
                    {
                        // AssetFileDescriptor access works only for assets stored uncompressed in
                        // the package; a compressed asset throws IOException here and takes the
                        // failure branch.
                        fd = getResources().getAssets().openFd(asset);
                        copyAssetToFile(fd, file);

                        // Tell the MediaScanner the file has been added
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                        // A failed copy leaves no file behind and gives no URI.
                        file.delete();
                        return null;
                    }
                }

                // The target URI is returned only when the copy succeeded
                result = uri;
            }
        }

        return result;
    }

    private static String uniqueFileUri(String folder, String base, String ext)
    {
        String result = null;
        String fileName = base + ext;

        File file = new File(folder, fileName);
        // Append an increasing counter until the file name is free
        int counter = 0;
        while (file.exists())
        {
            ++counter;
            fileName = base + counter + ext;
            file = new File(folder, fileName);
        }
        result = "file://" + folder + File.separator + fileName;

        return result;
    }

    /**
     * Reads and clears the outer activity's wallpaperPending flag, so only a change started by the
     * direct setStream paths shows one success toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(
                    context,
                    R.string.wallpaper_set_successfully,
                    Toast.LENGTH_LONG
                ).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Streams the asset into targetFile through an 8 KB buffer until read returns -1; closing the
     * buffered output flushes the last bytes, so a failed flush also reaches the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File targetFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // Rethrown so that copyPhotoToStorage deletes the partial file and returns null.
            throw ex;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Sets the photo at index as wallpaper by one of two paths: a direct stream into
     * WallpaperManager, or a copied file registered in MediaStore and offered through an
     * ACTION_ATTACH_DATA chooser.
     */
    private void applyWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            // The direct path is used only before GINGERBREAD and only when WallpaperFallback does
            // not prefer the chooser; every other case goes to the chooser path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.prefersChooser())
            {
                String asset = getPhotoAssetPath(index);
                if (asset != "")
                {
                    InputStream in;
                    try
                    {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // shows the success toast; a failure resets it so no stray toast appears
                        // later.
                        wallpaperPending = true;
                        in = getResources().getAssets().open(asset);
                        WallpaperManager wallPaperManager = WallpaperManager.getInstance(this);
                        try
                        {
                            wallPaperManager.setStream(in);
                        }
                        finally
                        {
                            // The asset stream is closed whether or not setStream succeeds.
                            in.close();
                        }
                    }
                    catch (IOException ex)
                    {
                        wallpaperPending = false;
                        Toast.makeText(
                            this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }
            else if (wallpaperEnabled)
            {
                String asset = getPhotoAssetPath(index);
                if (asset != "")
                {
                    Uri result = null;
                    // Copy the photo into place, then look it up in the
                    // MediaStore and create a new entry if it is not found
                    Uri uri = copyPhotoToStorage(index, wallpaperEnabled);
                    if (uri == null)
                    {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(uri.getPath());
                    String filePath = file.getAbsolutePath();

                    // Looks up an existing MediaStore row whose DATA column equals the copy's
                    // absolute path.
                    Cursor imageCursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] {filePath}, null
                    );
                    if (imageCursor != null && imageCursor.moveToFirst())
                    {
                        int id = imageCursor.getInt(
                            imageCursor.getColumnIndex(MediaStore.MediaColumns._ID)
                        );
                        // The row id is appended to the images content URI; id 42 gives that URI
                        // followed by "/42".
                        result = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id)
                        );
                    }
                    else
                    {
                        // The file exists but is not in the MediaStore yet,
                        // so add it now
                        if (file.exists())
                        {
                            ContentValues values = new ContentValues();
                            // Only the file path is supplied; the insert returns the new row's
                            // content URI, or null if nothing was inserted, in which case no
                            // chooser opens.
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            result = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                            );
                        }
                    }
                    // The cursor is closed on both the found and not-found paths before the
                    // chooser starts.
                    if (imageCursor != null)
                    {
                        imageCursor.close();
                    }
                    if (result != null)
                    {
                        // ATTACH_DATA with an image type offers the apps that can use the image,
                        // such as wallpaper setters; the "mimeType" extra repeats the type for
                        // receivers that read it.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(result, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooser = Intent.createChooser(
                                intent,
                                getString(R.string.set_as_chooser_title)
                        );
                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ex)
                        {
                            // As a fallback, set the wallpaper without a chooser
                            if (WallpaperFallback.isAvailable())
                            {
                                // When WallpaperFallback reports itself available, its picker
                                // opens in place of the chooser.
                                WallpaperFallback.openPicker(this);
                            }
                            else
                            {
                                // Set the wallpaper directly through the
                                // WallpaperManager
                                try
                                {
                                    String assetPath = getPhotoAssetPath(index);
                                    if (assetPath != "")
                                    {
                                        InputStream in;
                                        try
                                        {
                                            // Repeats the direct setStream path as a last resort,
                                            // with the same pending flag and failure toast.
                                            wallpaperPending = true;
                                            in = getResources().getAssets().open(assetPath);
                                            WallpaperManager wallPaperManager = WallpaperManager.getInstance(this);
                                            try
                                            {
                                                wallPaperManager.setStream(in);
                                            }
                                            finally
                                            {
                                                in.close();
                                            }
                                        }
                                        catch (IOException ex2)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(
                                                this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG
                                            ).show();
                                        }
                                    }
                                }
                                catch (NullPointerException ex2)
                                {
                                    // Nothing to do here
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Reads the same key as onCreate, so caption state comes back whichever of the two restore
     * paths runs.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (outState != null)
        {
            // Written under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver is released with the
        // activity.
        unregisterReceiver(wallpaperSetReceiver);
    }

    @Override
    protected void setContentView()
    {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up by
        // id.
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps a page index to its asset path by prefixing the file-array entry with the gallery's
     * asset folder; an out-of-range index or empty entry gives "", which callers treat as no
     * photo.
     */
    private String getPhotoAssetPath(int index)
    {
        String asset = "";

        // Load photo resources
        Resources res = getResources();
        String[] photoResources = res.getStringArray(R.array.Gallery82225_photo_files);
        if (index >= 0 && index < photoResources.length)
        {
            String photoRes = photoResources[index];
            if (!"".equals(photoRes))
            {
                asset = "Gallery82225/gallery_574431_607295_82225/"
                        + photoRes;
            }
        }

        return asset;
    }

    /**
     * Builds a share chooser for the photo at index, pointing a content URI at the asset through
     * this app's FileAssetProvider authority, or returns null when sharing is off or there is no
     * asset.
     */
    private Intent createShareIntent(int index)
    {
        Intent result = null;

        if (shareEnabled)
        {
            Intent share = null;
            if (shareEnabled)
            {
                share = new Intent(Intent.ACTION_SEND);
                // The type is always image/jpeg, whatever extension the asset file has.
                share.setType("image/jpeg");

                String photoAssetPath = getPhotoAssetPath(index);
                if (photoAssetPath != "")
                {
                    Uri uri = Uri.parse(
                        "content://com.mivorio.dev607295.app574431.provider.FileAssetProvider/"
                        + photoAssetPath
                    );
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                }
                else
                {
                    share = null;
                }
            }
            else
            {
                share = null;
            }

            if (share != null)
            {
                // The chooser wraps the send intent, so the user picks the target app under the
                // share_using title.
                result = Intent.createChooser(
                    share,
                    getString(R.string.share_using)
                );
            }
        }

        return result;
    }
}
