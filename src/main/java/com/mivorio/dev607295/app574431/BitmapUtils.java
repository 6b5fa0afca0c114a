/*
 * Decodes one bitmap from a stream through BitmapFactory; the stream is read but not closed, so
 * closing it stays with the caller.
 */
package com.mivorio.dev607295.app574431;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class BitmapUtils {

    /**
     * Null when the stream holds no image.
     */
    public static Bitmap decode(final InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }
}
