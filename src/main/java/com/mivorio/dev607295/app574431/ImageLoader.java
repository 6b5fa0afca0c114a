/*
 * Loads bitmaps from the app's assets on a background thread and keeps them in memory through soft
 * references. load() returns a drawable at once on a cache hit; otherwise it queues a request and
 * starts a worker thread, recreating it if needed. The worker drains the queue in order, reuses
 * cached bitmaps or decodes new ones, and posts each callback through the Handler, so callbacks
 * run on the thread that created this loader. The queue's own lock guards both the queue and the
 * loaderThread swap, which is how load() and the worker agree on whether a thread must be started.
 */
package com.mivorio.dev607295.app574431;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ImageLoader {

    private static final String TAG = ImageLoader.class.getName();

    public interface LoadCallback {
        void onLoaded(BitmapDrawable drawable);
    }

    final class LoadRequest {

        final String path;
        final LoadCallback callback;

        public LoadRequest(final String path, final LoadCallback callback) {
            this.path = path;
            this.callback = callback;
        }
    }

    // Inner classes -------------------------------------------------------------------------------

    final class LoaderRunnable implements Runnable {

        @Override
        public final void run() {

            // Every worker thread runs this same runnable instance, so this lock lets only one
            // thread drain the queue at a time.
            synchronized (this) {

                while (hasRequests()) {

                    // Get the first load request on the queue
                    final LoadRequest request = requestQueue.remove(0);
                    if (request != null) {

                        // Check if the image is already in the cache
                        if (cache.contains(request.path)) {
                            // contains() can be true after the soft reference was cleared, so a
                            // null bitmap here falls through and the file is decoded again.
                            final Bitmap bitmap = cache.get(request.path);
                            if (bitmap != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (request.callback != null) {
                                            // Reads the cache again on the handler thread because
                                            // the bitmap may be reclaimed before this runs; if it
                                            // was, the callback is skipped.
                                            final Bitmap bitmap = cache.get(request.path);
                                            if (bitmap != null) {
                                                request.callback.onLoaded(new BitmapDrawable(bitmap));
                                            }
                                        }
                                    }
                                });
                                continue;
                            }
                        }

                        // If the context has been collected, the request is dropped without any
                        // callback.
                        Context context = null;
                        if (contextRef != null)
                            context = contextRef.get();

                        if (context != null) {
                            try {
                                // Attempt to load the file into a bitmap
                                final InputStream stream = context.getResources()
                                        .getAssets().open(request.path);
                                // The finally block closes the stream even if decoding throws; an
                                // IOException from opening or closing drops this request silently,
                                // and the loop continues with the next one.
                                try {
                                    final Bitmap bitmap = BitmapUtils.decode(stream);
                                    if (bitmap != null) {
                                        cache.put(request.path, bitmap);
                                        // Unlike the cache-hit paths, this drawable is built with
                                        // the context's resources.
                                        final BitmapDrawable drawable = new BitmapDrawable(
                                                context.getResources(), bitmap
                                        );
                                        handler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (request.callback != null) {
                                                    request.callback.onLoaded(drawable);
                                                }
                                            }
                                        });
                                    }
                                } finally {
                                    stream.close();
                                }
                            } catch (IOException ex) {
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    protected final static class MemoryCache implements Cache {

        private final HashMap<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

        public MemoryCache() {
        }

        @Override
        public final synchronized Bitmap get(final String path) {
            // Only call this for a path that contains() reports, since the map entry is
            // dereferenced directly; it returns null once the soft reference has been cleared.
            return map.get(path).get();
        }

        @Override
        public final synchronized void put(final String path, final Bitmap bitmap) {
            map.put(path, new SoftReference<Bitmap>(bitmap));
        }

        @Override
        public final synchronized boolean contains(final String path) {
            return map.containsKey(path);
        }
    }

    protected interface Cache {

        Bitmap get(final String path);
        void put(final String path, final Bitmap bitmap);
        boolean contains(final String path);
    }

    // Fields --------------------------------------------------------------------------------------

    private final Handler handler = new Handler();
    /**
     * One runnable is shared by every thread this loader creates, which is what makes its lock
     * serialize them.
     */
    private final LoaderRunnable loaderRunnable = new LoaderRunnable();
    private WeakReference<Context> contextRef = null;
    final Cache cache;
    private final List<LoadRequest> requestQueue;
    /**
     * Starts out unstarted; load() starts it on the first queued request.
     */
    private Thread loaderThread = new Thread(loaderRunnable);

    // Constructor ---------------------------------------------------------------------------------

    private ImageLoader(final Cache cache, final Context context) {
        this.cache = cache;
        this.requestQueue = Collections.synchronizedList(new ArrayList<LoadRequest>());
        this.contextRef = new WeakReference<Context>(context);
    }

    // Public API ----------------------------------------------------------------------------------

    public static ImageLoader create(final Context ctx) {
        return new ImageLoader(new MemoryCache(), ctx);
    }

    /**
     * On a cache hit, this returns the drawable and never calls the callback. Otherwise it returns
     * null, and the callback runs later on the handler thread, or never if the file can't be
     * loaded.
     */
    public final BitmapDrawable load(final String path, final LoadCallback callback) {
        if (cache.contains(path)) {
            final Bitmap bitmap = cache.get(path);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }
        synchronized (requestQueue) {
            requestQueue.add(new LoadRequest(path, callback));
            // In any state other than NEW or TERMINATED, the running worker will find this
            // request, because hasRequests checks the queue under this same lock before the worker
            // stops.
            if (loaderThread.getState() == Thread.State.NEW) {
                loaderThread.start();
            } else if (loaderThread.getState() == Thread.State.TERMINATED) {
                // A thread cannot be started twice, hence we have to recreate it
                loaderThread = new Thread(loaderRunnable);
                loaderThread.start();
            }
        }
        return null;
    }

    /**
     * Asked by the loader thread under the lock that load() queues under: once the queue is empty
     * that thread is done, so a new one stands ready for the next load().
     */
    private boolean hasRequests() {
        synchronized (requestQueue) {
            if (requestQueue.isEmpty()) {
                loaderThread = new Thread(loaderRunnable);
                return false;
            }
            return true;
        }
    }
}
