/*
 * Exposes the container, image, title, subtitle and description views of an ItemBinding behind a
 * BindingViewProvider. Each getter casts the ViewDataBinding it receives to ItemBinding and
 * returns one field. Any other binding type therefore fails with a ClassCastException.
 */
package com.mivorio.dev607295.app574431;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.mivorio.dev607295.app574431.databinding.ItemBinding;

public final class ViewBindings implements BindingViewProvider {

    @Override
    public final View getContainerView(final ViewDataBinding v) {
        return ((ItemBinding) v).containerView;
    }

    @Override
    public final View getImageView(final ViewDataBinding v) {
        return ((ItemBinding) v).imageView;
    }

    @Override
    public final View getTitleView(final ViewDataBinding v) {
        return ((ItemBinding) v).titleView;
    }

    @Override
    public final View getSubtitleView(final ViewDataBinding v) {
        return ((ItemBinding) v).subtitleView;
    }

    @Override
    public final View getDescriptionView(final ViewDataBinding v) {
        return ((ItemBinding) v).descriptionView;
    }
}
