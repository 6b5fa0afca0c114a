/*
 * Lets callers reach the container, image, title, subtitle and description views of an item
 * binding through one interface, whatever binding class is passed as the ViewDataBinding.
 */
package com.mivorio.dev607295.app574431;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Gives the views of an item's binding.
 */
public interface BindingViewProvider {

    View getContainerView(ViewDataBinding binding);
    View getImageView(ViewDataBinding binding);
    View getTitleView(ViewDataBinding binding);
    View getSubtitleView(ViewDataBinding binding);
    View getDescriptionView(ViewDataBinding binding);
}
