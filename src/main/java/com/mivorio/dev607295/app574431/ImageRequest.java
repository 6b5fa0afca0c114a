/*
 * Serves as the loader's callback for one view and one asset path, both held from construction;
 * onLoaded changes the view only when the view's tag matches.
 */
package com.mivorio.dev607295.app574431;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded photo in its view. The caller tags the view with the path it waits for, so a
 * view that was rebound to another photo in the meantime keeps that other photo.
 */
public final class ImageRequest implements ImageLoader.LoadCallback {

    private final ImageView view;
    private final String path;

    public ImageRequest(final ImageView view, final String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public final void onLoaded(final BitmapDrawable drawable) {
        // The match uses equals on the path string; a null tag, as left after an earlier delivery,
        // never matches.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting for any path.
            view.setTag(null);
        }
    }
}
