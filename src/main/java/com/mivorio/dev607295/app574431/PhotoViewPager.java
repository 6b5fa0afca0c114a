/*
 * A ViewPager that carries one package-private field, pendingItem, for the viewers; its two
 * constructors cover creation from code and inflation from XML.
 */
package com.mivorio.dev607295.app574431;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewers' pager; they clear pendingItem whenever a page is selected.
 */
public class PhotoViewPager extends ViewPager {

    Object pendingItem;

    public PhotoViewPager(final Context context) {
        super(context);
    }

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
