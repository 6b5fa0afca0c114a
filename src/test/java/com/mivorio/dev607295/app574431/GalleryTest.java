/*
 * Runs each of the three galleries under Robolectric with native graphics, so decoded bitmaps hold
 * real pixels that can be compared. One test checks the grid's count and thumbnails against the
 * files named in the gallery's resource array, decoded from the assets. One checks that a tap
 * opens the matching viewer at the tapped index. One checks ImageRequest's tag rule and that the
 * loader answers a cached path at once.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Each class has a string array named after its simple name plus _photo_index_files, and a
     * viewer class named after it plus _Content.
     */
    private static final Class<?>[] GALLERIES = {Gallery82224.class, Gallery82225.class, Gallery82385.class};

    private static RecyclerView grid(final Activity gallery) {
        return (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    @Test
    public void eachGridShowsEveryPhotoDecodedFromTheAssets() throws Exception {
        for (final Class<?> type : GALLERIES) {
            final Activity gallery = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            final Resources res = gallery.getResources();
            // getIdentifier finds the array by name; for a gallery without one it gives 0, and
            // getStringArray then throws Resources.NotFoundException.
            final String[] files = res.getStringArray(res.getIdentifier(type.getSimpleName() + "_photo_index_files", "array", gallery.getPackageName()));
            final RecyclerView grid = grid(gallery);
            assertEquals(files.length, grid.getAdapter().getItemCount());
            // Every cell must be laid out at once, so the photo count has to fit the test screen.
            assertEquals(files.length, grid.getChildCount());
            // Screens.runLoaderUntil goes on until the condition holds, that is, until every
            // cell's thumbnail has a drawable.
            Screens.runLoaderUntil(() -> {
                for (int i = 0; i < files.length; i++) {
                    if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) return false;
                }
                return true;
            });
            for (int i = 0; i < files.length; i++) {
                final ImageView cell = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
                // The asset path is Screens.folder of the gallery's simple name followed by the
                // file name.
                final Bitmap photo = BitmapFactory.decodeStream(gallery.getAssets().open(Screens.folder(type.getSimpleName()) + files[i]));
                // sameAs compares size, config and pixels, so the thumbnail must equal the photo
                // decoded with default options.
                assertTrue(((BitmapDrawable) cell.getDrawable()).getBitmap().sameAs(photo));
            }
        }
    }

    @Test
    public void aTapOpensTheViewerAtThatPhoto() {
        for (final Class<?> type : GALLERIES) {
            final Activity gallery = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            // The third cell; its child index equals its adapter position because every cell is on
            // screen.
            grid(gallery).getChildAt(2).performClick();
            final Intent started = shadowOf(gallery).getNextStartedActivity();
            assertEquals(type.getName() + "_Content", started.getComponent().getClassName());
            // The default of -1 tells a missing extra apart from position 0.
            assertEquals(2, started.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void aPhotoGoesOnlyToAViewWaitingForItAndTheLoaderAnswersHitsAtOnce() throws Exception {
        final ImageView rebound = new ImageView(RuntimeEnvironment.getApplication());
        // The view now waits for a different path, as if it had been rebound during the load.
        rebound.setTag("other.jpg");
        new ImageRequest(rebound, "photo.jpg").onLoaded(new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertNull(rebound.getDrawable());
        assertEquals("other.jpg", rebound.getTag());

        final ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
        final String path = Screens.folder("Gallery82224") + "photo1.jpg";
        final BitmapDrawable[] loaded = new BitmapDrawable[1];
        // A first request for a path is a miss: it returns null now and calls back later.
        assertNull(loader.load(path, drawable -> loaded[0] = drawable));
        Screens.runLoaderUntil(() -> loaded[0] != null);
        // A callback that throws proves that a hit is answered by the return value alone.
        final BitmapDrawable hit = loader.load(path, drawable -> { throw new AssertionError("a hit is not queued"); });
        assertNotNull(hit);
        // The same Bitmap instance shows the hit came from the cache, not from a second decode.
        assertSame(loaded[0].getBitmap(), hit.getBitmap());
    }
}
