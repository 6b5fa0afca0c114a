/*
 * Asks the package manager, through the application context, whether some activity handles an
 * intent, and so whether the system picker or an ATTACH_DATA chooser can take a wallpaper.
 * openPicker sends the picker intent from the given activity.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;
import android.content.Intent;

/**
 * The routes the screens take to a wallpaper besides their own copy and chooser.
 */
public final class WallpaperFallback {

    /**
     * True when an app takes ACTION_ATTACH_DATA for images.
     */
    public static boolean prefersChooser() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when the device has the system wallpaper picker.
     */
    public static boolean isAvailable() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openPicker(final Activity activity) {
        // Starting an intent that no app handles throws ActivityNotFoundException, so check
        // isAvailable first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(final Intent intent) {
        // Flags 0 asks for every matching activity; an empty list means no app takes the intent.
        return !MivorioApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
