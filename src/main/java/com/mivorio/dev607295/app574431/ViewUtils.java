/*
 * View helpers: one sets a background with the API that fits the device, and two set a text view's
 * bottom padding measured from its font metrics.
 */
package com.mivorio.dev607295.app574431;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

public final class ViewUtils {

    public static void setBackgroundCompat(final View view, final Drawable background) {
        // setBackground exists from API 16 onward; earlier devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public static void setPaddingDp(TextView view, float padding) {
        // Scaled to pixels by the screen density, then rounded half up: at density 1, 2.4 gives 2
        // and 2.5 gives 3.
        int pixels = (int) (padding * view.getResources().getDisplayMetrics().density + 0.5);
        setFontPadding(view, pixels);
    }

    /**
     * The bottom padding becomes the larger of padding minus descent and the font's bottom. With
     * descent 5 and bottom 6, a padding of 10 gives 6 and a padding of 20 gives 15; left, top and
     * right padding are kept.
     */
    public static void setFontPadding(TextView view, int padding) {
        view.setIncludeFontPadding(false);
        final Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();
        if (padding - fontMetricsInt.descent < fontMetricsInt.bottom) {
            padding = fontMetricsInt.bottom;
        } else {
            padding = padding - fontMetricsInt.descent;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
    }
}
