package com.mivorio.dev607295.app574431;

public final class StyleResources {

    public static final class Styleable {
        /**
         * Indices: 0 matchDimension, 1 ratioContainer, 2 ratioHorizontal, 3 ratioVertical.
         */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
