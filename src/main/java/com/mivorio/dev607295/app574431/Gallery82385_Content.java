/*
 * Shows the bundled asset photos in a swipeable full-screen pager, with captions that can be
 * toggled, sharing, and setting a photo as wallpaper. PhotoPagerAdapter builds a
 * PhotoViewerFragment from the parallel file, title and caption arrays for each page. It keeps
 * weak references by position so that a caption toggle reaches pages already built. Page-change
 * callbacks and the captions menu item push the shared captionsVisible flag into fragments, and
 * the "CaptionState" bundle key carries it across recreation. The wallpaper action runs
 * checkStoragePermission, then setWallpaperFromPhoto, which either streams the asset to
 * WallpaperManager or exports it to public Pictures storage and offers it through a "set as"
 * chooser.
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

public class Gallery82385_Content extends MivorioActivity
				implements ViewPager.OnPageChangeListener {


	/**
	 * Request code given to requestPermissions when no rationale is shown, and matched in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSION_WALLPAPER_REQUEST = 2;

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	
	// helper for backward navigation to activity
	private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();
	
	int initialIndex = -1;
	/**
	 * Set at the start of checkStoragePermission and read only by the rationale dialog's Yes
	 * button when it requests the permission.
	 */
	private int permissionRequestCode;

	
	
	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
	 */
	private boolean restoreIndex = true;
	/**
	 * When DeviceCapabilities reports a restriction, the wallpaper entries are removed from both
	 * menus and the wallpaper handlers do nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	@Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

	@Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

	@Override
    protected boolean isDetailActivity() { return true; }
	
    @Override
    public String[] getParentClassNamesArray() {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }
    
	
	@SuppressWarnings("deprecation")
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private TaskHandle wallpaperTask = null;
	/**
	 * Set just before a direct WallpaperManager.setStream call, so that only the WALLPAPER_CHANGED
	 * broadcast it causes shows the success toast. It is cleared by the receiver or when the
	 * stream fails.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Caption flag shared by all pages. onCreate and onRestoreInstanceState overwrite this initial
	 * value, and getItem passes it to each new fragment.
	 */
	private boolean captionsVisible = captionsEnabled;
	
	
	/**
	 * Registered in onCreate and unregistered in onDestroy. It toasts only while wallpaperPending
	 * is set, so wallpaper changes made by other apps or by the chooser path are not announced.
	 */
	@SuppressWarnings("deprecation")
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	@Override
	protected boolean isParentReachable()
	{
		return activityHelper.isParentReachable(this, "material");
	}
	
	@Override
    protected boolean isToolbarEnabled() { return true; }
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	
	@SuppressLint("NewApi")
	private Uri exportPhotoToStorage(int position, boolean forWallpaperAction) {
		Uri uri = null;
		String path = getPhotoPath(position);
		if (path != "") {
			Uri assetUri = Uri.parse(path);
			if (assetUri != null) {
				String extension;
				String fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "beach.png" gives ".png".
				// A name without a dot has no extension.
				int dot = fileName == null ? -1 : fileName.lastIndexOf(".");
				extension = dot < 0 ? "" : fileName.substring(dot);
				if (forWallpaperAction) {
					if (fileName != null && !"".equals(fileName)) {
						extension = dot < 0 ? "" : fileName.substring(dot);
						fileName = "wallpaper";
					}
					else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				}
				else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						extension = ".jpg";
					}
				}
				
				File wallpaperDirectory;
				// Before Froyo there is no public-directory API, so the Pictures path is built by
				// hand under the external storage root.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "PhotoAlbum");
				}
				else {
					wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "PhotoAlbum");
				}

				// Creates the whole folder chain on first use, so findUniqueFilePath below probes
				// a directory that exists.
				if (!wallpaperDirectory.exists())
			    {
			        wallpaperDirectory.mkdirs();
			    }
				
				String outputPath = wallpaperDirectory.getAbsolutePath();
				if (outputPath != null) {
					outputPath = findUniqueFilePath(outputPath, fileName, extension);
				}
				if (outputPath != null) {
					uri = Uri.parse(outputPath);
				}

				File outputFile = null;
				if (uri != null) {
					outputFile = new File(uri.getPath());
				}
				if (outputFile != null) {
					try {
						// AssetManager.openFd works only on assets stored uncompressed in the
						// package. Otherwise it throws, and the catch below deletes the output and
						// returns null.
						copyAssetToFile(getResources().getAssets().openFd(path), outputFile);

						// Without the scan broadcast, MediaStore would not list the new file, and
						// setWallpaperFromPhoto would have to insert the row itself.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException e) 
					{
						e.printStackTrace();
						// A failed copy leaves no file behind and gives no URI.
						outputFile.delete();
						return null;
					}
				}
			}
		}
		

		return uri;
	}

	private static String findUniqueFilePath(String basePath, String nameBase, String extension) {
		String regularName = nameBase + extension;
		File testFile = new File(basePath, regularName);
		int n = 0;
		while(testFile.exists()) {
			n++;
			regularName = nameBase + n + extension;
			testFile = new File(basePath, regularName);
		}
		
		return "file://" + basePath + File.separator + regularName;
	}
	
	/**
	 * Applies the wallpaper for the current page at once if write permission is already granted.
	 * Otherwise it shows a rationale dialog whose Yes button requests the permission, or requests
	 * it directly. After a grant, onRequestPermissionsResult continues the flow.
	 */
	@SuppressLint("NewApi")
	private void checkStoragePermission() {
		permissionRequestCode = PERMISSION_WALLPAPER_REQUEST;
		
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation asynchronously
				String message = getString(R.string.file_save_permission_request);
				
				
				android.support.v7.app.AlertDialog alertDialog;
				android.support.v7.app.AlertDialog.Builder builder;
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public final void onClick(DialogInterface dialog,
							int which) {
						switch(which){
							case DialogInterface.BUTTON_POSITIVE: //Yes. Continue
								{
									ActivityCompat.requestPermissions(Gallery82385_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);	
								}
								break;							
							default:
								break;
						}
						
					}
				};

				
				builder = new android.support.v7.app.AlertDialog.Builder(this);
		    	builder.setMessage(message);
		    	builder.setPositiveButton(android.R.string.yes, listener);
		    	builder.setNegativeButton(android.R.string.no, listener);
		    	alertDialog = builder.create();

		    	
				alertDialog.show();
				
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WALLPAPER_REQUEST);	
			}
		} else {
			setWallpaperFromPhoto(viewPager.getCurrentItem());
		}
	}
	
	/**
	 * On a grant, this uses the page that is current when the result arrives, which is not
	 * necessarily the page shown when the request was made. A denial or a cancelled request (empty
	 * grantResults) does nothing. Other codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, // request code
            String permissions[], // permissions which were requested
            int[] grantResults) { // grant results for each permissions
		switch (requestCode) 
		{
		case PERMISSION_WALLPAPER_REQUEST:
		{ 
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) { 
				setWallpaperFromPhoto(viewPager.getCurrentItem());
			}

	    }
			
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * The bounds check matters because onPageScrolled passes position+1, which equals the page
	 * count on the last page. instantiateItem returns the fragment the FragmentManager already
	 * holds for the page, or creates it.
	 */
	private void updateFragment (int page, boolean captionsVisible, boolean animate) {
		if (page >= 0 && page < pagerAdapter.getCount()) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, page);
			if (fragment != null) {
				fragment.setCaptionVisible(captionsVisible, animate);
			}
		}
	}
	

	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Copies through an 8 KiB buffer until read returns -1. An IOException is logged and rethrown
	 * so that the caller can delete the partial file. Both streams are closed in the finally
	 * block, the input first.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File file) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		
		try {
		    byte[] buff = new byte[8192];
		    is = new BufferedInputStream(assetDescriptor.createInputStream());
		    os = new BufferedOutputStream(new FileOutputStream(file));
		    int read = 0;
		
		    while ((read = is.read(buff)) != -1) {
		        os.write(buff, 0, read);
		    }
		    
	    } catch (IOException e) {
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
	        } catch (IOException e) {
	        	e.printStackTrace();
	        	throw e;
	        }
		}

	}
	
	private Intent createShareIntent(int photoIndex)
	{
		Intent shareIntent = null;

		if (shareEnabled)
		{
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
	
			
			String filePath = getPhotoPath(photoIndex);
			if (filePath != "") {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev607295.app574431.provider.FileAssetProvider/" + filePath));
				
			}
			else
				shareIntent = null;
			
	
			
		}
		
		if (shareIntent != null) {
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		else
			return null;

	}
	
	@Override
	public void onCreateContextMenu(ContextMenu contextMenu,  View view,  ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(contextMenu, view, menuInfo);

		contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
		
		// The group id encodes the action: 1 is wallpaper and 3 is share. onContextItemSelected
		// switches on the group, not on the item id.
		if (wallpaperEnabled)
			contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);

	}	
	
	@SuppressLint("NewApi")
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = false;
		
		int pos = viewPager.getCurrentItem();
		if(pos == -1){
			result = super.onContextItemSelected(item);
		} else {
			// Group 2 is consumed without any action.
			switch(item.getGroupId())
			{
				case 2 :
					result = true;
					break;
				case 1 :
					{
						if(wallpaperEnabled)
							{
								checkStoragePermission();
							}

					}
					result = true;
					break;
				case 3 :
					{
						if (shareEnabled)
						{
							Intent shareIntent = createShareIntent(pos);
							if (shareIntent != null)
								startActivity(shareIntent);
						}

						result = true;
					}
					break;
				default  :
					result = super.onContextItemSelected(item);
					break;
			}
		}
		
		return result;
	}

	/**
	 * Maps a page index to its asset-relative path inside the gallery folder. It returns "" for an
	 * out-of-range index or an empty array entry, and every caller treats "" as "no photo".
	 */
	private String getPhotoPath(int photoIndex)
	{
		String path = "";
		String[] filenames = getResources().getStringArray(R.array.Gallery82385_photo_files);
		if (photoIndex >= 0 && photoIndex < filenames.length && !"".equals(filenames[photoIndex]))
		{
			path = "Gallery82385/gallery_574431_607295_82385/" + filenames[photoIndex];
		}
		
		return path;
	}
	
	@SuppressWarnings("deprecation")
	private void setWallpaperFromPhoto (int photoIndex) {
		
		// Old platforms set the wallpaper directly; otherwise the photo is offered
		// through a "set as" chooser.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.prefersChooser())
		{
			if (wallpaperEnabled)
			{
            	String path = getPhotoPath(photoIndex);
            	if (path != "") {
            		try {
                       	// Raised before setStream so that the receiver sees it when the change
                       	// broadcast arrives.
                       	wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}

					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
            	}
			}
		}
		else {
			if (wallpaperEnabled)
			{
	            String path = getPhotoPath(photoIndex);
	            if (path != "") {
	            	// wallpaperEnabled is always true inside this block, so the export is named as
	            	// a wallpaper file.
	            	Uri uri = exportPhotoToStorage(photoIndex, wallpaperEnabled);
	            	if (uri == null) {
	            		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	            		return;
	            	}
	        		File photoFile = new File(uri.getPath());
	        		Uri retValue = null;
	        		String filePath = photoFile.getAbsolutePath();
	        				
	                // The "set as" targets receive a MediaStore content URI, not the file path.
	                // This looks up the row whose DATA column matches the exported file. If the
	                // scanner has not added a row yet, it inserts one with that path.
	                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
	                   new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", 
	                   new String[] { filePath }, null);
	                if (cursor != null && cursor.moveToFirst())
	                {
	                   int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	                   retValue = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
	                } else {
	                   // if the media/image isn't scanned yet
	                   if (photoFile.exists()) {
	                      ContentValues values = new ContentValues();
	                      values.put(MediaStore.Images.Media.DATA, filePath);
	                      retValue = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	                   } 
	                }
	                if (cursor != null) {
	                	cursor.close();
	                }
                			
	        		if (retValue != null) {
	                	Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	                	intent.setDataAndType(retValue,"image/*");
	                	intent.putExtra("mimeType", "image/*");
	                	Intent intentChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	                	intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	try
	    				{
	    					startActivity(intentChooser);
	    				} catch (ActivityNotFoundException e) {
	    					if (WallpaperFallback.isAvailable()) {
								WallpaperFallback.openPicker(this);
	    					}
	    					else {
	    						try {
									try {
						            	if (path != "") {

					                       	wallpaperPending = true;
											InputStream is = getResources().getAssets().open(path);
											try {
												WallpaperManager.getInstance(this).setStream(is);
											} finally {
												is.close();
											}

						            	}
											
				            		} catch (IOException ee) {
					        			wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
	    						} catch (NullPointerException npe) {
	    							// ignored
	    						}
	    					}
	    				}
	        		}
	            }
			}
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Pager adapter over the photo file array. fragmentCache maps each position to a weak
	 * reference to the fragment last instantiated there, so that the captions toggle can update
	 * pages that are off screen but still alive. destroyItem clears the reference when the pager
	 * drops the page.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			
			WeakReference<Fragment> fragmentHolder = fragmentCache.get(position);
			if (fragmentHolder != null) {
				fragmentHolder.clear();
			}
		}
		
		@Override
		public final int getCount() {
			// The page count comes from the file array alone. getItem indexes the title and
			// caption arrays with the same index, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery82385_photo_files).length;
		}

		@Override
		public final Fragment getItem(int index) {
			PhotoViewerFragment fragment = null;
			Resources r = getResources();
			if (r != null)
			{
				String[] photoFiles = r.getStringArray(R.array.Gallery82385_photo_files);
				String[] photoTitles = r.getStringArray(R.array.Gallery82385_photo_titles);
				String[] photoCaptions = r.getStringArray(R.array.Gallery82385_photo_captions);
				if (photoFiles != null &&
					photoTitles != null &&
					photoCaptions != null)
					fragment = PhotoViewerFragment.newInstance("Gallery82385/gallery_574431_607295_82385/" + photoFiles[index], photoTitles[index], photoCaptions[index], captionsVisible, photoLoader);
			}

			return fragment;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)item;
				
				// Clears any reference from an earlier instance at this position before storing
				// the new one.
				WeakReference<Fragment> fragmentHolder = fragmentCache.get(position);
				if (fragmentHolder != null) {
					fragmentHolder.clear();
				}
				
				fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// The flag is stored under "CaptionState" and read back both in onRestoreInstanceState and
		// in onCreate, with true as the default.
		if (outState != null)
			outState.putBoolean("CaptionState", captionsVisible);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		if (savedInstanceState != null)
		{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}


	private ImageLoader photoLoader = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery82385_activity_title);
		
		if (savedInstanceState != null)
		{
			// The flag is read here as well because onRestoreInstanceState runs after onStart,
			// later than this setup.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsVisible = captionsEnabled;
		}
		
		photoLoader = ImageLoader.create(this);
		
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager)findViewById(R.id.pager);
		// Converts 20 dp to pixels for the gap between pages. At density 2.0 that gives a 40 px
		// margin.
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		viewPager.setPageMargin(margin);
		
		viewPager.setAdapter(pagerAdapter);		

		viewPager.setOnPageChangeListener(this);
		
		// An absent extra leaves index at -1, so the pager stays on page 0. Passing false to
		// setCurrentItem jumps without animation.
		if (restoreIndex) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) 
			{
				index = extras.getInt("index_position", -1);
			}
			if (index != -1)
			{
				viewPager.setCurrentItem(index, false);
			}
		}

		AdBannerHelper.setupBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}
	

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null)
		{
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		// The share item is added in code with id R.id.share, and onOptionsItemSelected handles it
		// like the inflated items.
		if (shareEnabled) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null){
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if(shareItem != null )
				{
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		
		// Handle item selection
	    switch (item.getItemId()) {
	        // The current page's caption changes with animation. Other cached pages still alive
	        // change without animation. Pages not yet created get the flag later through getItem.
	        case R.id.captions:
	        	// Toggle caption visibility.
	        	captionsVisible = !captionsVisible;
	        	int current = viewPager.getCurrentItem();
	        	
	        	// Update caption state on current page.
	        	updateFragment(current, captionsVisible, true);
	        	
				{
					for (int i = 0; i < pagerAdapter.getCount(); i++) {
						WeakReference<Fragment> fragmentHolder = pagerAdapter.fragmentCache.get(i);
						Fragment fragment = (fragmentHolder != null) ? fragmentHolder.get() : null;
						if (i != current && fragment != null) {
							((PhotoViewerFragment)fragment).setCaptionVisible(captionsVisible, false);
						}
					}
				}
	            return true;
	        case R.id.share:
	        	// Opens the share chooser for the page currently shown.
	        	Intent intent = createShareIntent(viewPager.getCurrentItem());
				startActivity(intent);
				return true;
	        case R.id.set_as_wallpaper:
	        	checkStoragePermission();
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
		
	}

	@Override
	public final void onPageScrollStateChanged (int state) {
	}

	/**
	 * During a swipe, both the page at position and the one at position+1 can be visible. Updating
	 * both keeps the incoming page's caption in step, and updateFragment ignores a position past
	 * the end.
	 */
	@Override
	public final void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		viewPager.pendingItem = null;
		updateFragment(position, captionsVisible, false);
	}


}
