/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open a photo,
 * share it or set it as wallpaper from a long-press menu. onCreate sizes the grid to the screen
 * and attaches PhotoAdapter, whose view holders open the detail screen on click and build a
 * context menu whose item id carries the adapter position. A wallpaper request first checks the
 * storage write permission, keeping the position in selectedPosition so onRequestPermissionsResult
 * can resume it. It then either streams the asset straight to WallpaperManager or copies it to
 * public storage and offers a "set as" chooser. A receiver, live from onCreate to onDestroy,
 * reports success only for changes this screen started, using the wallpaperChangePending flag.
 */
package com.mivorio.dev607295.app574431;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Gallery82225 extends MivorioActivity {

	/**
	 * Static, so one checker is shared by every instance; isParentReachable is its only user here.
	 */
	private static NavigationHelper parentChecker = new NavigationHelper();
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * -1 means the theme has not been read yet; onCreate fills it from ConfigHelper once.
	 */
	int themeId = -1;
	private int initialIndex = -1;
	/**
	 * Evaluated once when the instance is built; when false the wallpaper menu item is never added
	 * and wallpaper requests are ignored.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
	private boolean shareEnabled = true;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or when the change
	 * broadcast arrives, so the success toast shows only for changes made here.
	 */
	private boolean wallpaperChangePending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Both are computed in onCreate from the display size; each view holder reads thumbnailSize to
	 * make square cells.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a list, 1 a grid with spacing decoration; any other value falls back to a list.
	 */
	private int layoutType = 1;

	@SuppressLint("InlinedApi")
	private Uri copyPhotoToStorage(int position, boolean isWallpaperFile) {
		Uri fileUri = null;
		File file = null;
		String assetName = getPhotoAssetPath(position);
		if (assetName != ""){
			Uri imageUri = Uri.parse(assetName);
			if (imageUri != null){
				String fileBaseName = imageUri.getLastPathSegment();
				// A name without a dot has no extension.
				int dot = fileBaseName == null ? -1 : fileBaseName.lastIndexOf(".");
				String fileType = dot < 0 ? "" : fileBaseName.substring(dot);
				String saveName = null;
				String saveExtension = null;
				if (isWallpaperFile){
					if (fileBaseName == null || "".equals(fileBaseName)){
						saveName = "wallpaper";
						saveExtension = ".jpg";
					} else {
						saveExtension = dot < 0 ? "" : fileBaseName.substring(dot);
						saveName = "wallpaper";
					}
				} else {
					if (fileBaseName == null || "".equals(fileBaseName)){
						saveName = "image";
						saveExtension = ".jpg";
					} else {
						saveExtension = fileType;
						saveName = fileBaseName;
					}
				}
				File outdir = null;
				// getExternalStoragePublicDirectory exists from FROYO on; older devices get the
				// same Pictures path built by hand under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
					outdir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gemycar");
				} else {
					outdir = new File(Environment.getExternalStorageDirectory() + File.separator
							+ Environment.DIRECTORY_PICTURES + File.separator + "Gemycar");
				}
				if (!outdir.exists()){
					outdir.mkdirs();
				}
				String fullOutputPath = outdir.getAbsolutePath();
				if (fullOutputPath != null){
					fullOutputPath = uniqueFileUri(fullOutputPath, saveName, saveExtension);
				}
				if (fullOutputPath != null) {
					fileUri = Uri.parse(fullOutputPath);
					if (fileUri != null){
						file = new File(fileUri.getPath());
					}
				}

				if (file != null){
					try {
						// openFd works only on assets stored uncompressed in the APK. Otherwise it
						// throws, and no URI is returned.
						copyAssetToFile(getResources().getAssets().openFd(assetName), file);
						// The scan lets the media provider index the new file, which the wallpaper
						// flow then looks up by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy leaves no file behind and gives no URI.
						file.delete();
						return null;
					}
				}
			}
		}
		// Null when the position has no asset name, no output path could be built or the copy failed.
		return fileUri;
	}

	/**
	 * Maps a list position to its asset path under the gallery folder, or "" when that entry is
	 * empty; a position outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoAssetPath(int position){
		String assetName = "";
		String[] photoAssets = getResources().getStringArray(R.array.Gallery82225_photo_files);
		if (!"".equals(photoAssets[position])) {
			assetName =   "Gallery82225/gallery_574431_607295_82225/" + photoAssets[position];
		}
		return assetName;
	}

	private static String uniqueFileUri(String dirPath, String nameBase, String extension)
	{
		File targetFile;
		String filename = nameBase + extension;
		targetFile = new File(dirPath, filename);
		int i = 0;
		while (targetFile.exists()) {
			i++;
			filename = nameBase + i + extension;
			targetFile = new File(dirPath, filename);
		}
		return "file://" + dirPath + File.separator + filename;
	}

	/**
	 * Streams the asset into the file in 8 KB chunks; FileOutputStream creates the file or
	 * truncates an existing one. Any read, write or close error is printed and rethrown so the
	 * caller can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFD, File file) throws IOException {
		BufferedOutputStream os = null;
		InputStream is = null;
		try {
			byte[] buff = new byte[8192];
			is = new BufferedInputStream(assetFD.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));
			int len;
			while ((len = is.read(buff)) != -1) {
				os.write(buff, 0, len);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (is != null){
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * The direct route runs only below Gingerbread when WallpaperFallback does not prefer a
	 * chooser, and writes the asset stream to WallpaperManager. Otherwise the asset is copied to
	 * storage, mapped to a MediaStore content URI and offered to a "set as" chooser. Nothing
	 * happens when wallpaper is disabled or the position has no asset.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser())) {
				String assetName = getPhotoAssetPath(position);
				if (assetName != "") {
					try {
						// Raised before setStream so the broadcast that the write triggers finds
						// the flag already set.
						wallpaperChangePending = true;
						InputStream input = getResources().getAssets().open(assetName);
						try {
							WallpaperManager.getInstance(this).setStream(input);
						} finally {
							input.close();
						}
					} catch (IOException e) {
						// Cleared on failure so a later, unrelated wallpaper change does not show
						// the success toast.
						wallpaperChangePending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

			} else {
				if (wallpaperEnabled){
					String assetName = getPhotoAssetPath(position);
					if (assetName != "") {
						Uri fileUri = copyPhotoToStorage(position, wallpaperEnabled);
						if (fileUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						String fileName = null;
						File file = new File(fileUri.getPath());
						fileName = file.getAbsolutePath();
						Uri fileMediaUri = null;
						// Finds the copied file's MediaStore row by its absolute path in the DATA
						// column; if the scanner has not indexed it yet, a row is inserted with
						// that path so a content URI is still available.
						String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection,
								MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{fileName}, null);
						if (cursor != null && cursor.moveToFirst()) {
							// An id of 42, for example, gives the external images content URI with
							// "/42" appended.
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							fileMediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.ImageColumns.DATA, fileName);
							fileMediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						if (fileMediaUri != null) {
							fileUri = fileMediaUri;
							Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setAsIntent.setDataAndType(fileUri, "image/*");
							setAsIntent.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(setAsIntent,
									getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException exc) {
								// With no app to handle the chooser, the platform picker is opened
								// when available, otherwise the asset is written directly as on
								// the pre-Gingerbread route.
								if (WallpaperFallback.isAvailable()) {
									WallpaperFallback.openPicker(this);
								} else {
									try {
										if (assetName != "") {
											try {
												wallpaperChangePending = true;
												InputStream input = getResources().getAssets()
														.open(assetName);
												try {
													WallpaperManager.getInstance(this).setStream(input);
												} finally {
													input.close();
												}
											} catch (IOException e) {
												wallpaperChangePending = false;
												Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id is the adapter position and the group id the action, as set in
	 * onCreateContextMenu: 1 sets wallpaper and 3 shares. Group 2 is accepted but does nothing,
	 * while other groups and NO_POSITION go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retValue = true;
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
			case 1: // set as wallpaper
				if (wallpaperEnabled) {
					// Request code 2 and the stored position let onRequestPermissionsResult resume
					// this same wallpaper request once the user answers.
					permissionRequestCode = 2;
					selectedPosition = position;
					if (ContextCompat.checkSelfPermission(	this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// True when the user has denied the permission before, so a dialog
						// explains why it is needed; only "yes" goes on to the system request, and
						// "no" drops the request.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							String permissionRationale = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener() {
								@SuppressLint("InlinedApi")
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch (which){
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery82225.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													permissionRequestCode
											);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											break;
									}
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(permissionRationale)
									.setPositiveButton(android.R.string.yes, permissionDialogListener)
									.setNegativeButton(android.R.string.no, permissionDialogListener)
									.create()
									.show();
						} else {
							ActivityCompat.requestPermissions(this,
									new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode
							);
						}
					} else {
						// Permission is already granted, so the wallpaper is set at once.
						setAsWallpaper(selectedPosition);
					}
				}
				break;
			case 2: // save
				break;
			case 3: // share
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String assetName = getPhotoAssetPath(position);
						if (assetName != ""){
							// Shares through a content URI of the app's file asset provider with
							// the asset path appended, so nothing is copied to storage first.
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("content://"
											+ "com.mivorio.dev607295.app574431.provider.FileAssetProvider/"
											+ assetName));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							// An empty entry yields no intent, so nothing is started.
							shareIntent = null;
						}
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				retValue = super.onContextItemSelected(item);
				break;
			}
		} else {
			retValue = super.onContextItemSelected(item);
		}
		return retValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregisterReceiver in onDestroy, so each instance registers exactly once.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);
		if (themeId == -1) {
			themeId = ConfigHelper.getThemeId(this);
		}
		this.setToolbarTitle(R.string.Gallery82225_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Cells start at a third of the shorter side; the column count is rounded up when the
			// width is not a whole multiple, then the cell size is recomputed so the columns span
			// the full width.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// For 1080 by 1920, cells are min(360, 640) = 360 and 1080/360 is exactly 3 columns;
			// for 1920 by 1080, 1920/360 is 5.33, so 6 columns of 320 px.
			if (display.getWidth() / thumbnailSize < (double)display.getWidth() / thumbnailSize){
				columnCount = display.getWidth() / thumbnailSize + 1;
			} else {
				columnCount = display.getWidth() / thumbnailSize;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch(layoutType){
				case 0 :
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1 :
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this);
			if (layoutType == 1){
				// The spacing decoration is only added for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}
		// Show content banner ad
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdBannerHelper.setupBanner(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Set by the context menu before asking for permission; selectedPosition keeps the adapter
	 * position to use once the permission is granted.
	 */
	int permissionRequestCode;
	private int selectedPosition;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2:{
			// An empty result means the request was interrupted, and then nothing happens.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(selectedPosition);
			}
			break;
		 }
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds thumbnails listed in the photo index array; the same position is used with the full
	 * photo list in getPhotoAssetPath, share and wallpaper, so both arrays are read in step.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private Context context;
		private ImageLoader imageLoader = null;
		private final LayoutInflater inflater;
		int photoFilesResId = R.array.Gallery82225_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoFilesResId);

		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.create(this.context);
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;

		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			if (viewHolder != null && viewHolder.thumbnail != null) {
				String photoFilename = photoFiles[position];
				String filepath = "Gallery82225/gallery_574431_607295_82225/" + photoFilename;
				ImageRequest request = new ImageRequest(viewHolder.thumbnail, filepath);
				// The tag holds the requested path while the image may still be loading; when the
				// loader returns a bitmap at once it is shown and the tag is cleared.
				viewHolder.thumbnail.setTag(filepath);
				BitmapDrawable foundBitmap = this.imageLoader.load(filepath, request);
				if (foundBitmap != null) {
					viewHolder.thumbnail.setImageDrawable(foundBitmap);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v);
		}

		/**
		 * Handles both taps and the long-press menu; the menu listener is attached only when
		 * wallpaper or share is enabled.
		 */
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View v) {
				super(v);
				v.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
				if (thumbnail != null){
					// Square cells sized from thumbnailSize as computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v) {
				// getAdapterPosition can be NO_POSITION during layout changes; that value is
				// passed on unchanged.
				int position = getAdapterPosition();
				try {
					// The detail activity is resolved by class name at run time; if it cannot be
					// loaded, the tap does nothing.
					Class<?> contentClass = Class
							.forName("com.mivorio.dev607295.app574431.Gallery82225_Content");
					Intent contentIntent = new Intent(Gallery82225.this, contentClass);
					// CLEAR_TOP reuses an existing detail activity in the task instead of stacking
					// another.
					contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					contentIntent.putExtra("index_position", position);
					ActivityLauncher.start(Gallery82225.this, contentIntent);
				} catch (ClassNotFoundException e) {

				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The group id encodes the action and the item id the position;
				// onContextItemSelected reads both back.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0,
							R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Runs on every wallpaper change broadcast but shows the toast only when this screen started
	 * the change, then clears the flag so later changes stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		private WallpaperChangeReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperChangePending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperChangePending = false;
			}
		}
	}
}
