/*
 * Shows a grid of photos bundled as app assets and lets the user open one in a detail activity,
 * set it as wallpaper or share it. onCreate sizes square thumbnails from the display and attaches
 * a PhotoAdapter, whose view holders load thumbnails through ImageLoader and build a long-press
 * menu. Each menu item carries the action in its group id and the photo position in its item id,
 * and onContextItemSelected dispatches on them. Setting a wallpaper may first wait for the storage
 * permission; it then either streams the asset straight to WallpaperManager or exports it to
 * public storage and offers an ATTACH_DATA chooser. The wallpaperPending flag is shared between
 * setAsWallpaper and WallpaperReceiver so that a success toast appears only for changes this
 * screen started.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery82385 extends MivorioActivity {
	
	/**
	 * Created in onCreate only when the layout contains the recycler view, so it stays null
	 * otherwise.
	 */
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	/**
	 * Stays -1 until onCreate reads the configured theme, and it is read only on that first pass.
	 */
	int themeId = -1;
    private int selectedIndex = -1;
	/**
	 * Gates both the wallpaper menu entry and setAsWallpaper itself; the constructor clears it
	 * when DeviceCapabilities reports the device as restricted.
	 */
	private boolean canSetWallpaper = true;
    private boolean canShare = true;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or once
	 * WallpaperReceiver has shown its toast.
	 */
	private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate before the adapter
     * exists, because each view holder's constructor reads it.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Picks the layout manager in onCreate: 0 gives a list, 1 a grid with spacing, and any other
     * value a list.
     */
    private int layoutMode = 1;
    /**
     * Static, so one helper is shared by every instance of this screen.
     */
    private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();
	
	public Gallery82385() {
        this.canSetWallpaper = !DeviceCapabilities.isRestricted();
		this.wallpaperReceiver = new WallpaperReceiver();
	}

    /**
     * Maps adapter positions onto the photo_index_files string array, so the item count is that
     * array's length.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;

        private ImageLoader imageLoader;

        int photoArrayRes = R.array.Gallery82385_photo_index_files;

        Resources resources = getResources();
		
		/**
		 * Read while the adapter is constructed; these names are used for thumbnails only, while
		 * export and share read the separate photo_files array.
		 */
		String[] photoFiles = resources.getStringArray(photoArrayRes);

        public PhotoAdapter(Context context) {
			this.imageLoader = null;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.create(context);
		}
	
		private Context context;

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

        // Bind the data to the ViewHolder
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Every holder comes from onCreateViewHolder, so this cast always sees a
			// PhotoViewHolder.
			PhotoViewHolder ph = (PhotoViewHolder) holder;
			if (ph != null && ph.thumbnail != null) {
                // Asset paths are relative to the asset root, so this folder plus the array entry
                // names one bundled file.
                String photoPath = "Gallery82385/gallery_574431_607295_82385/" + photoFiles[position];
                ImageRequest r = new ImageRequest(ph.thumbnail,photoPath);

                // The tag holds the requested path while the drawable is still missing; it is
                // cleared below when load returns a drawable at once.
                ph.thumbnail.setTag(photoPath);
				BitmapDrawable bmp = imageLoader.load(photoPath,r);
				if (bmp != null) {
					ph.thumbnail.setImageDrawable(bmp);
                    ph.thumbnail.setTag(null);
				}
			}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			//Inflate the layout
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v);
		}
		
		/**
		 * Handles taps and long-press menus for one grid cell, resolving the photo from
		 * getAdapterPosition at the time of the event instead of binding it once.
		 */
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			public PhotoViewHolder(View v) {
				super(v);
				v.setOnClickListener(this);
                // With both actions disabled no menu listener is attached, so a long press shows
                // nothing.
                if (canSetWallpaper || canShare) {
                    v.setOnCreateContextMenuListener(this);
                }
				thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// LinearLayout params make the thumbnail a square of the size computed in
					// onCreate.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize,thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			ImageView thumbnail = null;
			
			@Override
	        public final void onClick(View v) {
	            int pos = this.getAdapterPosition();
                try {
                    // The detail activity is found by name at runtime; if the class cannot be
                    // loaded the tap does nothing.
                    Class<?> contentActivityClass = Class.forName("com.mivorio.dev607295.app574431.Gallery82385_Content");
                    Intent intent = new Intent(Gallery82385.this, contentActivityClass);
                    // CLEAR_TOP reuses an existing detail activity in the back stack instead of
                    // stacking another, and index_position tells it which photo to show.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position",pos);
                    ActivityLauncher.start(Gallery82385.this, intent);
                } catch (ClassNotFoundException ignore) {}
	    	}

            /**
             * The item id carries the adapter position and the group id the action (1 wallpaper, 3
             * share); onContextItemSelected decodes both.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

		}
	}
    
    /**
     * Copies the asset at position into the public Pictures folder and returns a file URI for the
     * copy, or null if the path, the name or the copy fails.
     */
    private Uri exportPhoto(int position, boolean isWallpaper) {
        File newPhoto = null;
        String photoAsset = getPhotoAssetPath(position);
        if (photoAsset != "") {
            Uri assetFileUri = Uri.parse(photoAsset);
            if (assetFileUri != null) {
                // The last path segment of the asset is its file name, which supplies the
                // extension.
                String displayName = assetFileUri.getLastPathSegment();
                // The extension keeps its dot, so "beach.png" gives ".png".
                // A name without a dot has no extension.
                int dot = displayName == null ? -1 : displayName.lastIndexOf(".");
                String ext = dot < 0 ? "" : displayName.substring(dot);
                // For a wallpaper the name is replaced: an asset "beach.png" becomes "wallpaper"
                // plus ".png", and a missing name falls back to "wallpaper" plus ".jpg".
                if (isWallpaper) {
                    if (displayName == null || "".equals(displayName)) {
                        ext = ".jpg";
                        displayName = "wallpaper";
                    }
                    else {
                        ext = dot < 0 ? "" : displayName.substring(dot);
                        displayName = "wallpaper";
                    }
                }
                else {
                    if (displayName == null || "".equals(displayName)) {
                        ext = ".jpg";
                        displayName = "image";
                    }
                }
                // Both branches point at a folder named Gemycar inside the public Pictures
                // directory; the older form builds the path by hand.
                File destinationDirectory;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),File.separator+"Gemycar");
                }
                else {
                    destinationDirectory = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"Gemycar");
                }
                if (!destinationDirectory.exists()) {
                    destinationDirectory.mkdirs();
                }
                String destinationDirectoryPath = destinationDirectory.getAbsolutePath();
                String newUri = null;
                if (destinationDirectoryPath != null) {
                    // Picks a file name that does not exist yet, so earlier exports are never
                    // overwritten.
                    newUri = buildUniqueFileUri(destinationDirectoryPath, displayName, ext);
                }
                Uri newPhotoUri = null;
                if (newUri != null) {
                    newPhotoUri = Uri.parse(newUri);
                    if (newPhotoUri != null) {
                        // The new File takes only the path part of the file URI, which is where
                        // the asset bytes will be written.
                        newPhoto = new File(newPhotoUri.getPath());
                    }
                }
                if (newPhoto != null) {
                    try {
                        // openFd reads the asset in place, so it works only for assets stored
                        // uncompressed in the package.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(photoAsset);
                        copyAssetToFile(fd,newPhoto);
                        // The media scanner broadcast makes the copied file visible to gallery and
                        // media apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,newPhotoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no file behind and gives no URI.
                        newPhoto.delete();
                        return null;
                    }
                    return newPhotoUri;
                }
            }
        }
        return null;
    }

    /**
     * Returns the asset path for position from photo_files, or an empty string when that entry is
     * empty; the position must be in range for that array.
     */
    private String getPhotoAssetPath(int position) {
        String photoFile = "";
        Resources appResources = getResources();
        String[] photoFiles = appResources.getStringArray(R.array.Gallery82385_photo_files);
        if (!"".equals(photoFiles[position])) {
            photoFile = "Gallery82385/gallery_574431_607295_82385/"+photoFiles[position];
        }
        return photoFile;
    }

    /**
     * Appends a counter until the name is free: if wallpaper.png and wallpaper1.png both exist,
     * the result is wallpaper2.png.
     */
    private static String buildUniqueFileUri(String destinationDirectoryPath, String baseName, String extension) {
        String filename = baseName+extension;
        int idx=0;
        File testFile = new File(destinationDirectoryPath,filename);
        while (testFile.exists()) {
            idx++;
            filename = baseName+idx+extension;
            testFile = new File(destinationDirectoryPath,filename);
        }
        // Returned as a file URI string, which exportPhoto parses back into a Uri and a path.
        return "file://"+destinationDirectoryPath+File.separator+filename;
    }

    /**
     * Streams the asset into destinationFile in 8192-byte chunks, rethrowing any I/O error so
     * exportPhoto can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File destinationFile) throws IOException {
        InputStream in=null;
        OutputStream out=null;
        try {
            byte [] buffer = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int bytes=0;
            while ((bytes=in.read(buffer)) != -1) {
                out.write(buffer,0,bytes);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw(e);
        }
        finally {
            // Closing the output stream also flushes its buffer, so the file is complete only
            // after this block runs.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw(e);
            }
        }

    }

    /**
     * Sets the photo at photoIndex as wallpaper by one of two routes, chosen by API level and
     * WallpaperFallback.prefersChooser.
     */
    private void setAsWallpaper(int photoIndex) {
        Uri photoUri = null;
        if (!canSetWallpaper) {
            return;
        }
        // Below API 9 the wallpaper is set directly; otherwise an ATTACH_DATA chooser is offered
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.prefersChooser()) {
            // The direct route, taken below API 9 unless WallpaperFallback prefers the chooser.
            String photoPath = getPhotoAssetPath(photoIndex);
            if (photoPath != "") {
                try {
                    // Raised before the write because the WALLPAPER_CHANGED broadcast can arrive
                    // after setStream returns, and the receiver shows success only while this is
                    // set.
                    wallpaperPending = true;
                    InputStream resourceAsStream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(resourceAsStream);
                    } finally {
                        resourceAsStream.close();
                    }
                } catch (IOException e) {
                    // Cleared on failure so an unrelated later wallpaper change does not trigger
                    // the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            if (canSetWallpaper) {
                String photoAsset = getPhotoAssetPath(photoIndex);
                if (photoAsset != "") {
                    // canSetWallpaper is true on this path, so the export uses the "wallpaper"
                    // file name.
                    Uri photo = exportPhoto(photoIndex,canSetWallpaper);
                    if (photo == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File photoFile = new File(photo.getPath());
                    String filePath = photoFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column matches the exported
                    // path, so a repeat export reuses that row's content URI.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (photoFile.exists()) {
                        // With no matching row, a new MediaStore entry is inserted for the file,
                        // which yields a content URI other apps can open.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (photoUri != null) {
                        // ATTACH_DATA with an image type lets the user pick any app that can use
                        // the image, such as a launcher or a contacts app.
                        Intent it = new Intent(Intent.ACTION_ATTACH_DATA);
                        it.setDataAndType(photoUri, "image/*");
                        it.putExtra("mimeType", "image/*");
                        String title = getString(R.string.set_as_chooser_title);
                        Intent chooser = Intent.createChooser(it, title);
                        // NEW_TASK lets the chosen app start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ignore) {
                            // When no app handles the chooser, WallpaperFallback's picker is tried
                            // first, and only if it is unavailable is the asset streamed straight
                            // to WallpaperManager.
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.openPicker(this);
                            } else {
                                try {
                                    if (photoAsset != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream resourceAsStream = getResources().getAssets().open(photoAsset);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(resourceAsStream);
                                            } finally {
                                                resourceAsStream.close();
                                            }
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }

                    }
                }
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or unregistering throws.
        registerReceiver(wallpaperReceiver, intentFilter);
        if (themeId == -1) {
            themeId = ConfigHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery82385_activity_title);

		recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display =((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The thumbnail starts at a third of the shorter side, then the column count rounds up
            // so the width is filled exactly. On 1080x1920: min(360, 640) is 360, 1080/360 gives 3
            // columns, and the size stays 360. On 1920x1080: the size is 360, 1920/360 is 5, which
            // is below 5.33, so 6 columns and the size becomes 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            // Recomputed so that columnCount squares of this size span the full display width.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at 1 here, so the grid branch is the one taken.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this,columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);

            // Spacing is added only to the grid layout.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

		// The banner is set up even when the recycler view is missing from the layout.
		LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdBannerHelper.setupBanner(this, contentAdLayout);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must follow the registration in onCreate; this screen never unregisters the receiver
		// anywhere else.
		unregisterReceiver(wallpaperReceiver);
	}
	
	/**
	 * The pause, resume, start and stop overrides only delegate; no gallery state depends on them.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setContentView() {
	    setContentView(R.layout.photo_index_main);
	}
	
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Whether the parent screen can be reached is decided by the shared helper, passed the style
	 * key "material".
	 */
	@Override
	protected boolean isParentReachable() {
        return helper.isParentReachable(this,"material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Decodes the menu items built in onCreateContextMenu: the item id is the photo position and
     * the group id selects the action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // NO_POSITION means the holder had no adapter position when the menu was built, so the
        // item is passed to the superclass.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        int menuId = item.getGroupId();
        switch (menuId) {
            case 1:
                if (canSetWallpaper) {
                    // The request code and position are stored so onRequestPermissionsResult can
                    // resume the same wallpaper request once the permission is granted.
                    pendingRequestCode = 2; // WRITE_EXTERNAL_STORAGE
                    pendingItemId = position;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String message = getString(R.string.file_save_permission_request);
                            // The rationale dialog requests the permission only on the positive
                            // button; the negative button leaves the request dropped.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            ActivityCompat.requestPermissions(Gallery82385.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(message).setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener).create().show();

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    pendingRequestCode);

                        }
                    }
                    else {
                        // With the permission already held, the wallpaper is set at once.
                        setAsWallpaper(pendingItemId);
                    }
                }
                // Returned even when wallpapers are disabled, so the superclass never sees group
                // 1.
                return true;
            // Group 2 is consumed with no action; onCreateContextMenu never adds items to it.
            case 2:
                return true;
            case 3:
                if (canShare) {
                    Intent shareIntent = null;
                    if (canShare) {
                        Intent shareIt = new Intent(Intent.ACTION_SEND);
                        // The photo is shared through a content URI under the app's
                        // FileAssetProvider authority, so no file export or storage permission is
                        // needed.
                        shareIt.setType("image/jpeg");
                        String photoPath = getPhotoAssetPath(position);
                        if (photoPath != "") {
                            Uri uri = Uri.parse("content://com.mivorio.dev607295.app574431.provider.FileAssetProvider/"+photoPath);
                            shareIt.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                            String chooserTitle = getString(R.string.share_using);
                            shareIntent = Intent.createChooser(shareIt, chooserTitle);
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reacts to WALLPAPER_CHANGED; the toast appears only while wallpaperPending is set, and the
     * flag is then cleared so one change gives one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {}

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Request code 2 resumes the stored wallpaper request only when the first result is a grant;
     * an empty result, as when the dialog is cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Position saved by onContextItemSelected for the wallpaper request that waits on the
     * permission result.
     */
    private int pendingItemId;
    int pendingRequestCode;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
