/*
 * Serves files bundled in the app's assets to other apps through content URIs, read-only. The URI
 * path without its leading slash names the asset. openAssetFile and openTypedAssetFile return a
 * descriptor from the AssetManager stored in onCreate, and query reports the asset's name, MIME
 * type and, when known, its size. Insert, update and delete change nothing, openFile returns null,
 * and every URI is reported as JPEG.
 */
package com.mivorio.dev607295.app574431;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

  /**
   * Builds the localized error text, including the URI, used whenever an asset cannot be opened.
   */
  private static String openErrorMessage(Uri uri) {
    return MivorioApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
  }

  /**
   * Set in onCreate; every open and query call reads it, so they rely on onCreate having run
   * first.
   */
  private AssetManager assets;

  @Override
  public int delete(Uri url, String where, String[] whereArgs) {
    // No deletion allowed
    return 0;
  }

  @Override
  public String getType(Uri url) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri url, ContentValues initialValues) {
    // No insertion allowed
    return null;
  }

  @Override
  public boolean onCreate() {
    assets = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // For example, a URI path of "/images/a.jpg" becomes the asset name "images/a.jpg".
    String path = uri.getPath().substring(1); // Strip the leading path indicator ('/')
    if (path == null) {
      throw new FileNotFoundException(openErrorMessage(uri));
    }

    try {
      return assets.openFd(path);
    } catch (IOException ex) {
      // An IOException from openFd, such as for a missing asset, is rethrown as
      // FileNotFoundException, the checked exception this override may declare.
      throw new FileNotFoundException(openErrorMessage(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    // Not supported; assets are served through openAssetFile
    return null;
  }

  /**
   * Ignores mimeTypeFilter and opts and opens the same asset that openAssetFile would.
   */
  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
    String path = uri.getPath().substring(1); // Strip the leading path indicator ('/')
    if (path == null) {
      throw new FileNotFoundException(openErrorMessage(uri));
    }

    try {
      return assets.openFd(path);
    } catch (IOException ex) {
      throw new FileNotFoundException(openErrorMessage(uri));
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {

    // Sort out the length so we can provide the correct cursor type.
    String path = uri.getPath().substring(1); // Strip the leading path indicator ('/')
    // Stays 0 when the asset cannot be opened or reports no length, which drops the _size column
    // below.
    long length = 0;
    if (path != null) {
      try {
        AssetFileDescriptor fd = assets.openFd(path);
        if (fd != null) {
          length = fd.getLength();
          // Only the length is needed, so the descriptor is closed right away.
          fd.close();
        }
      } catch (IOException ignored) {
      }
    }

    // The size column is only included when the length is known
    String[] columns = length == 0 ?
            new String[]{"_display_name", "mime_type", "_data"}
            : new String[]{"_display_name", "_size", "mime_type", "_data"};

    MatrixCursor matrix = new MatrixCursor(columns);
    String mimeType = "image/jpeg";
    if (length == 0) {
      // The last path segment fills both the display name and _data; for "images/a.jpg" both are
      // "a.jpg".
      matrix.addRow(new Object[]{uri.getLastPathSegment(), mimeType, uri.getLastPathSegment()});
    } else {
      matrix.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(length), mimeType,
              uri.getLastPathSegment()});
    }

    return matrix;
  }

  @Override
  public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
    // No updates allowed
    return 0;
  }
}
