/*
 * Gives every grid cell the same pixel spacing on all four sides, read once from resources when
 * the decoration is built.
 */
package com.mivorio.dev607295.app574431;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the grid_spacing dimension around every cell of the grid.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(final Context context) {
        spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
    }

    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Each neighbour adds its own spacing, so cells sit two spacings apart while the grid edge
        // gets one: with 8 px, that is 16 px between cells and 8 px at the border.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
