/*
 * Glide Target that displays nothing. Its load and lifecycle callbacks are empty. Its only work is
 * to store the Request that Glide gives it in the RequestHolder passed to the constructor and to
 * read the request back from there, so the request can be reached through that holder rather than
 * through this object.
 */
package com.mivorio.dev607295.app574431;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {

    private RequestHolder requestHolder;

    public ClearingTarget(final RequestHolder requestHolder) {
        this.requestHolder = requestHolder;
    }

    @Override
    public final void onLoadStarted(final Drawable placeholder) {

    }

    @Override
    public final void onLoadFailed(final Exception e, final Drawable errorDrawable) {

    }

    @Override
    public final void onResourceReady(final Z resource, final GlideAnimation<? super Z> glideAnimation) {

    }

    @Override
    public final void onLoadCleared(final Drawable placeholder) {

    }

    @Override
    public final void getSize(final SizeReadyCallback cb) {
        // Reports Integer.MIN_VALUE for both dimensions to the callback and then throws
        // IllegalArgumentException, so any size request made on this target ends in that exception
        // after the callback returns.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void setRequest(final Request request) {
        this.requestHolder.setRequest(request);
    }

    @Override
    public final Request getRequest() {
        return this.requestHolder.getRequest();
    }
}
