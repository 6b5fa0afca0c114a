/*
 * Shows a grid of photo thumbnails read from the app's bundled assets, and offers a long-press
 * menu to set a photo as wallpaper or share it. onCreate sizes square thumbnails from the display
 * and attaches PhotoAdapter to the RecyclerView. A tap opens a content activity at that position.
 * Menu items carry the adapter position as their item id, and onContextItemSelected picks the
 * action by group id. The wallpaper path may first wait for a storage permission, keeping the
 * position in fields for onRequestPermissionsResult. It then either streams the asset to
 * WallpaperManager or copies it to public storage and hands it to a "Set as" chooser.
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

public class Gallery82224 extends MivorioActivity {
    PhotoAdapter adapter;
	int themeId = -1;

	private int pendingIndex = -1;
	/**
	 * Comes from DeviceCapabilities at construction. When false, no wallpaper menu item is added,
	 * and setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
	private boolean shareEnabled = true;
	/**
	 * Set true just before a direct WallpaperManager.setStream call and cleared on IOException or
	 * by the receiver. The chooser path never sets it, so that path shows no success toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a wallpaper change this activity started by streaming shows the toast. Changes
			// made elsewhere pass silently.
			if( wallpaperPending )
			{
				Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
				wallpaperPending = false;
			}

		}	
	}

	private static MivorioActivity.NavigationHelper parentChecker = new MivorioActivity.NavigationHelper();

	/**
	 * Computed in onCreate before the adapter is attached, so every ThumbnailHolder reads the
	 * final square size.
	 */
	private int thumbnailSize = 0;


	@Override
	protected void setContentView() {
		setContentView( R.layout.photo_index_main );		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Layout manager type:
     * 0 = list
     * 1 = grid
     * anything else = list
     */
    private int layoutMode = 1;

    private int columnCount = 0;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);  
		registerReceiver(wallpaperReceiver, filter);		
		
		if ( themeId == -1) {
			themeId = ConfigHelper.getThemeId(this);
		}

		setToolbarTitle( R.string.Gallery82224_activity_title );

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if ( recyclerView != null ) {
			// Rounds the column count up so whole thumbnails fill the width exactly. Example at
			// 1000x1920: min(333,640)=333, then 1000/333=3, and 3 < 3.003 gives 4 columns, so
			// thumbnails are 1000/4=250. At 1080x1920 the size stays 360 with 3 columns.
			Display display = ((WindowManager)getSystemService( WINDOW_SERVICE )).getDefaultDisplay();
			thumbnailSize = Math.min(display.getWidth()/3,display.getHeight()/3 );
			columnCount = display.getWidth()/thumbnailSize;
			if ( columnCount < (double)display.getWidth()/thumbnailSize) ++columnCount;
			thumbnailSize = display.getWidth()/ columnCount;


            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter( this );

            // Spacing decoration is added only in grid mode, after the layout manager is set.
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));

			recyclerView.setAdapter(adapter);
		}

		AdBannerHelper.setupBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));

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
	public boolean onCreateOptionsMenu( Menu menu ) {
		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
	
		return super.onOptionsItemSelected( item );
	}

	@Override
	public boolean onContextItemSelected( MenuItem item ) {
		// Group ids match the menu.add calls in onCreateContextMenu: group 1 is wallpaper and
		// group 3 is share.
		int id = item.getItemId();

		// The item id is the adapter position added in onCreateContextMenu.
		if (id != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1: {
					if ( wallpaperEnabled ) {
						// The request code and position are kept in fields because the permission
						// result arrives later in onRequestPermissionsResult. That method reads
						// selectedItemId and resumes the action.
						permissionRequestCode = 2;
						selectedItemId = id;
						if ( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
							// When a rationale is due, a yes/no dialog is shown first. Only the
							// positive button requests the permission, and the break returns true
							// without setting anything.
							if ( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
								String rationale = getString( R.string.file_save_permission_request );
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick( DialogInterface dialog, int which ) {
										switch( which ) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions( Gallery82224.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode );
												break;
											default:
												break;
										}
									}
								};
								new android.support.v7.app.AlertDialog.Builder(this)
										.setMessage(rationale)
										.setPositiveButton(android.R.string.yes, listener)
										.setNegativeButton(android.R.string.no, listener)
										.create().show();
								break;
							}
							// permissionRequestCode must match the case in onRequestPermissionsResult.
							ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode );
							break;
						}
						// Permission is already granted, so the wallpaper is set straight away.
						setAsWallpaper( selectedItemId );
					}
				} break;

				case 2: {

				} break;

				case 3: {
					if ( shareEnabled ) {
						// createShareIntent returns null when this position has an empty file
						// name, so nothing starts then.
						Intent shareIntent = shareEnabled ? createShareIntent( id ) : null;
						if ( shareIntent != null ) {
							startActivity( shareIntent );
						}
					}
				} break;

				default: {
					return super.onContextItemSelected( item );
				}
			}
		} else {
			return super.onContextItemSelected( item );
		}

		// Reached for both handled groups, marking the menu event as consumed.
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isParentReachable( this, "material");
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	private static String uniqueFileUri( String basePath, String baseName, String extension ) {
		String path;

		String name = baseName + extension;
		int index = 0;

		File file = new File( basePath, name );
		while( file.exists() ) {
			++index;
			name = baseName + index + extension;
			file = new File( basePath, name );
		}

		path  = "file://" + basePath + File.separator + name;

		return path;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Before Gingerbread, unless the fallback prefers a chooser, the asset is streamed directly.
	 * Otherwise a public copy is made, a MediaStore content Uri is found or created for it, and a
	 * "Set as" chooser is offered.
	 */
	private void setAsWallpaper( int viewPosition ) {
		if ( !wallpaperEnabled ) {
			return;
		}

		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.prefersChooser() ) {
			String imagePath = getImagePath(viewPosition);
			if (imagePath != "") {
				try {
					// Set before setStream so that a wallpaper-changed broadcast arriving during
					// or after the call finds the flag set.
					wallpaperPending = true;
					InputStream imageStream = getResources().getAssets().open(imagePath);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					try {
						wallpaperManager.setStream( imageStream );
					} finally {
						imageStream.close();
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
				}
			}
		} else if (wallpaperEnabled) {
			String imagePath = getImagePath(viewPosition);
			if (imagePath != "") {
				// Copies the asset to external storage, because the MediaStore and other apps need
				// a real file path.
				Uri imageUri = prepareImageUri(viewPosition, wallpaperEnabled);
				if (imageUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}

				File file = new File(imageUri.getPath());

				String path = file.getAbsolutePath();

				String[] projection = {MediaStore.Images.Media._ID};

				// Looks up an existing MediaStore row by file path. If none is found and the copy
				// exists, a row is inserted, and either way the result is a content Uri for the
				// intent.
				Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
						MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
				Uri uri = null;
				if (cur != null && cur.moveToFirst()) {
					int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (file.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, path);
					uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
				}
				if (cur != null) {
					cur.close();
				}

				if (uri != null) {
					// ACTION_ATTACH_DATA lists the apps that can use an image, wallpaper pickers
					// among them. The MIME type is set both as intent type and as a "mimeType"
					// extra.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
						if (WallpaperFallback.isAvailable()) {
							WallpaperFallback.openPicker(this);
						} else {
							try {
								if (imagePath != "") {
									try {
										wallpaperPending = true;
										InputStream imageStream = getResources().getAssets().open(imagePath);
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										try {
											wallpaperManager.setStream( imageStream );
										} finally {
											imageStream.close();
										}
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
									}
								}
							} catch (NullPointerException npe) {

							}
						}
					}
				}
			}
		}
	}

	private Uri prepareImageUri( int viewPosition, boolean useWallpaperPath ) {
		Uri contentUri = null;

		String imagePath = getImagePath( viewPosition );

		if ( imagePath != "" ) {
			Uri assetUri = Uri.parse( imagePath );
			File file = null;
			if ( assetUri != null ) {
				String fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot: "beach.jpg" gives ".jpg".
				// A name without a dot has no extension.
				int dot = fileName == null ? -1 : fileName.lastIndexOf( "." );
				String fileExtension = dot < 0 ? "" : fileName.substring( dot );
				String baseFileName = useWallpaperPath ? "wallpaper" : fileName;

				// In wallpaper mode a missing last segment falls back to ".jpg". Otherwise the
				// extension is recomputed the same way as above.
				if( useWallpaperPath )
				{
					if( fileName == null || "".equals( fileName ) )
					{
						fileExtension = ".jpg";
					}
					else
					{
						fileExtension = dot < 0 ? "" : fileName.substring( dot );
					}
				}
				else
				{
					if( fileName == null || "".equals( fileName ) )
					{
						baseFileName = "image";
						fileExtension = ".jpg";
					}
				}

				File directory = null;
				// FROYO and later use the public Pictures API. Older builds build the same path
				// from the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Gemycar");
				} else {
					directory = new File( Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Gemycar" );
				}
				// Creates the folder on first use so that FileOutputStream can open the target.
				if( !directory.exists() )
				{
					directory.mkdirs();
				}
				String uniqueFileUri = directory.getAbsolutePath();

				if( uniqueFileUri != null )
				{
					uniqueFileUri = uniqueFileUri( uniqueFileUri, baseFileName, fileExtension );
				}

				if( uniqueFileUri != null )
				{
					contentUri  = Uri.parse( uniqueFileUri );
					if ( contentUri != null ) {
						file = new File( contentUri.getPath() );
					}
				}

				if ( file != null ) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// package; otherwise it throws and no URI is returned.
						copyAsset( getResources().getAssets().openFd( imagePath ), file );

						// Asks the media scanner to index the copy, so gallery apps and later
						// MediaStore queries can find it.
						sendBroadcast( new Intent(Intent. ACTION_MEDIA_SCANNER_SCAN_FILE , contentUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy leaves no file behind and gives no URI.
						file.delete();
						return null;
					}
				}
			}
		}

		return contentUri;
	}

	/**
	 * Copies the descriptor's stream to dstPath in 8192-byte chunks. Any read, write or close
	 * failure is printed and rethrown. Both streams are closed in finally, the input first.
	 */
	private static void copyAsset( AssetFileDescriptor afd, File dstPath ) throws IOException {
		BufferedInputStream	in = null;
		BufferedOutputStream out = null;

		try {
			byte[] buf = new byte[8192];

			in = new BufferedInputStream( afd.createInputStream() );
			out = new BufferedOutputStream( new FileOutputStream( dstPath ) );
			int nRead;
			while ((nRead = in.read(buf)) != -1) {
				out.write(buf, 0, nRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if ( in != null ) {
					in.close();
				}
				if ( out != null ) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}			
	}

	/**
	 * Shares through a content Uri made from the FileAssetProvider authority plus the asset path.
	 * That provider serves the file, so no copy to storage is needed. Returns a chooser intent, or
	 * null when the file name at this index is empty.
	 */
	private Intent createShareIntent( int index ) {
		Intent shareIntent = null;

		if ( shareEnabled ) {
			shareIntent = new Intent( Intent.ACTION_SEND );

			shareIntent.setType( "image/jpeg" );
			String imagePath = getImagePath( index );
			if ( imagePath != "" ) {
				shareIntent.putExtra( Intent.EXTRA_STREAM,Uri.parse("content://com.mivorio.dev607295.app574431.provider.FileAssetProvider/" + imagePath ) );
				shareIntent = Intent.createChooser( shareIntent, getString(R.string.share_using) );			
			} else {
				shareIntent = null;
			}
		}
		return shareIntent;
	}

	/**
	 * Set to 2 before a permission request, and matched by case 2 in onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	private int selectedItemId;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode) {
			case 2:
				// Only one permission is requested, so only the first result is checked. An empty
				// array, as on a cancelled request, does nothing.
				if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper( selectedItemId );
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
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
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate; skipping this would leak it past the
		// activity.
		unregisterReceiver( wallpaperReceiver );
	}
	
	/**
	 * Indexes the full-size file array with an adapter position from the thumbnail array, so both
	 * arrays must keep the same order and length. An empty entry yields "", which callers treat as
	 * nothing to act on.
	 */
	private String getImagePath( int position ) {
		String imagePath = "";
		String[] photoFiles = getResources().getStringArray( R.array.Gallery82224_photo_files );
		if ( !"".equals(photoFiles[position]) ) {
			imagePath = "Gallery82224/gallery_574431_607295_82224/" + photoFiles[position];
		}
		return imagePath;
	}

	public final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
		int photoFilesResId = R.array.Gallery82224_photo_index_files;

        Resources resources = getResources();
		/**
		 * The thumbnail file list is read once when the adapter is built, and getItemCount reports
		 * its length.
		 */
		String[] photoFiles = resources.getStringArray(photoFilesResId);

        private Context context;
        private final LayoutInflater inflater;

		public PhotoAdapter( Context ctx ) {
            context = ctx;
            inflater = LayoutInflater.from( ctx );
            imageLoader = ImageLoader.create(ctx);
		}

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null) {
                if ( thumbnailHolder.thumbnail != null ) {
                    String path = "Gallery82224/gallery_574431_607295_82224/" + photoFiles[position];
                    // The view is tagged with the path it now expects before loading. When the
                    // loader returns a cached drawable it is shown at once and the tag is cleared;
                    // otherwise the request holding the view and path is left with the loader.
                    final ImageRequest imgRequest = new ImageRequest(thumbnailHolder.thumbnail, path);
                    thumbnailHolder.thumbnail.setTag(path);
                    final BitmapDrawable cachedBitmapDrawable = imageLoader.load(path, imgRequest);

                    if (cachedBitmapDrawable != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(cachedBitmapDrawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new ThumbnailHolder(view);
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so a long press otherwise shows no menu.
                if ( wallpaperEnabled || shareEnabled  ) {
                    itemView.setOnCreateContextMenuListener( this );
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if( thumbnail != null )
                {
                    // Every thumbnail is a square of thumbnailSize, matching the column width
                    // computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                int position = getAdapterPosition();
                try {
                    // The target class is looked up by name. If it is absent, the exception is
                    // swallowed and the tap does nothing. CLEAR_TOP reuses an existing instance,
                    // and "index_position" tells it which photo to show.
                    Class nextClass = Class.forName( "com.mivorio.dev607295.app574431.Gallery82224_Content" );

                    Intent intent = new Intent( Gallery82224.this, nextClass );
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    intent.putExtra( "index_position", position);
                    ActivityLauncher.start( Gallery82224.this, intent );
                } catch( ClassNotFoundException cnfe ) {

                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the item id, and the group id selects the action. A
                // NO_POSITION id is passed to super by onContextItemSelected.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if ( wallpaperEnabled ) {
                    menu.add( 1, position, 0, R.string.photo_context_menu_wallpaper );
                }
                if ( shareEnabled  ) {
                    menu.add( 3, position, 0, R.string.photo_context_menu_share );
                }
            }
        }
    }
}
