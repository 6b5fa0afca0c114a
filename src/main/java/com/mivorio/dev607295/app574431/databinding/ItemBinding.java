/*
 * Inflates layout item and keeps its five identified views in final fields, each looked up once by
 * id when the binding is built. inflate and bind both end in the private constructor.
 */
package com.mivorio.dev607295.app574431.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev607295.app574431.R;

/**
 * The binding of layout item, as data binding generates it: one public field per view with an id.
 */
public class ItemBinding extends ViewDataBinding {

    public final LinearLayout containerView;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView descriptionView;

    private ItemBinding(final View root) {
        // The casts require these view types in the layout; an id missing from the layout leaves
        // its field null.
        containerView = (LinearLayout) root.findViewById(R.id.containerView);
        imageView = (ImageView) root.findViewById(R.id.imageView);
        titleView = (TextView) root.findViewById(R.id.titleView);
        subtitleView = (TextView) root.findViewById(R.id.subtitleView);
        descriptionView = (TextView) root.findViewById(R.id.descriptionView);
    }

    public static ItemBinding inflate(final LayoutInflater inflater) {
        // No parent is given, so the root's own layout_ attributes are not applied, and the
        // inflated root itself is returned.
        return bind(inflater.inflate(R.layout.item, null, false));
    }

    public static ItemBinding bind(final View view) {
        return new ItemBinding(view);
    }
}
