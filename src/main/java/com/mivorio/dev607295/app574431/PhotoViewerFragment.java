/*
 * Builds one viewer page from its arguments. newInstance packs the asset path, title, caption and
 * caption flag into a Bundle and keeps the loader in a plain field. onCreateView reads these back,
 * fills in the texts, sets the caption visibility and registers the photo for the context menu. It
 * then shows the photo either at once from the loader's cache or later through an ImageRequest
 * keyed by the view's tag. setCaptionVisible writes the flag back into the same arguments before
 * touching the view, so a page built later starts in the current state.
 */
package com.mivorio.dev607295.app574431;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, its title and its caption. The arguments hold the page
 * and the caption state last given, so both survive the fragment's re-creation.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Not part of the arguments, so a re-created fragment starts with null here.
     */
    private ImageLoader loader;
    /**
     * Null until onCreateView runs; until then setCaptionVisible only records the flag.
     */
    private View captionLayout;

    public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption,
                                                  final boolean captionsVisible, final ImageLoader loader) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionLayout = page.findViewById(R.id.captionLayout);
        // INVISIBLE keeps the caption's space, so showing or hiding it does not change the page's
        // layout.
        captionLayout.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);

        // A long press on the photo opens the viewer's context menu (wallpaper, share).
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        registerForContextMenu(photo);
        if (loader == null) {
            // A page the pager restores after re-creation was handed no loader.
            loader = ImageLoader.create(getActivity());
        }
        final String path = args.getString(ASSET_PATH);
        // The tag is set before load, so an answer arriving at any later time finds the view still
        // waiting for this path.
        photo.setTag(path);
        // A cache hit comes back at once and the callback is not used. A miss returns null, and
        // the ImageRequest delivers the photo later, as GalleryTest checks.
        final BitmapDrawable cached = loader.load(path, new ImageRequest(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
            // Cleared just as ImageRequest clears it after delivery, so the view no longer counts
            // as waiting.
            photo.setTag(null);
        }
        return page;
    }

    /**
     * Hides by INVISIBLE, so that a fade-out still runs on the hidden block.
     */
    public void setCaptionVisible(final boolean visible, final boolean animate) {
        // getArguments returns the bundle set in newInstance, so the flag is kept even when no
        // view exists yet.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionLayout != null) {
            captionLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (animate) {
                // post puts the fade on the view's message queue to run after this call returns;
                // fade_in is used for showing and fade_out for hiding.
                captionLayout.post(new AnimationStarter(captionLayout, AnimationUtils.loadAnimation(
                        captionLayout.getContext(), visible ? android.R.anim.fade_in : android.R.anim.fade_out)));
            }
        }
    }
}
