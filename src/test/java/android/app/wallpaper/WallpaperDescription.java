package android.app.wallpaper;

/**
 * Host fix for the tests, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this
 * Android 16 class in its signatures, and android-all 15 lacks it, so WallpaperManager could not
 * load on SDK 35. The type alone is enough.
 */
public final class WallpaperDescription {
}
