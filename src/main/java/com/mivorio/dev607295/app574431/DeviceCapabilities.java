/*
 * Decides, from the system WallpaperManager fetched with the application context, whether this app
 * may set a wallpaper.
 */
package com.mivorio.dev607295.app574431;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCapabilities {

    /**
     * True when this device does not let the app set a wallpaper: it has none (API 23) or does not
     * allow this user to change it (API 24).
     */
    public static boolean isRestricted() {
        final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // Each check runs only on the API level that has its method. Below API 23 the answer is
        // always false; on API 24 and up both checks apply.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
    }
}
