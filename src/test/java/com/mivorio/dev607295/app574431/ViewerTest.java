/*
 * Tests the three viewer activities and AspectRatioImageView. Each viewer is opened at an index
 * through Screens.viewer. page finds the live pager child by its title text, which comes from the
 * gallery's resource arrays, and caption reads that page's caption visibility. Checks cover the
 * opening page, title, caption and loaded bitmap, the captions toggle across live pages and
 * recreation, and how the view sizes a 200×100 image under different specs and ratio settings.
 */
package com.mivorio.dev607295.app574431;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    private static final Class<?>[] VIEWERS = {Gallery82224_Content.class, Gallery82225_Content.class, Gallery82385_Content.class};

    /**
     * Gallery82224_Content gives "Gallery82224", so name "photo_titles" looks up the array
     * Gallery82224_photo_titles. An unknown name gives identifier 0, and getStringArray then
     * throws.
     */
    private static String[] array(final Activity viewer, final String name) {
        final Resources res = viewer.getResources();
        final String gallery = viewer.getClass().getSimpleName().replace("_Content", "");
        return res.getStringArray(res.getIdentifier(gallery + "_" + name, "array", viewer.getPackageName()));
    }

    /** The live page showing that photo's title, or null. */
    private static View page(final Activity viewer, final int index) {
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        final String title = array(viewer, "photo_titles")[index];
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.title)).getText().toString())) {
                return page;
            }
        }
        return null;
    }

    private static int caption(final Activity viewer, final int index) {
        // Throws when page gives null, so index must be a live page.
        return page(viewer, index).findViewById(R.id.captionLayout).getVisibility();
    }

    @Test
    public void aViewerOpensOnTheTappedPhotoWithItsTitleAndCaption() throws Exception {
        for (final Class<?> type : VIEWERS) {
            // Opened at index 2, so the pager has to start on the third photo and not the first.
            final AppCompatActivity viewer = (AppCompatActivity) Screens.viewer(type.asSubclass(Activity.class), 2).get();
            final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
            assertEquals(2, pager.getCurrentItem());
            final View page = page(viewer, 2);
            // The page sits at the pager's scroll offset, so it is the one on screen.
            assertEquals(pager.getScrollX(), page.getLeft());
            assertEquals(array(viewer, "photo_captions")[2], ((TextView) page.findViewById(R.id.caption)).getText().toString());
            final String gallery = type.getSimpleName().replace("_Content", "");
            // The action bar title is the per-gallery string <gallery>_activity_title.
            assertEquals(viewer.getString(viewer.getResources().getIdentifier(gallery + "_activity_title", "string", viewer.getPackageName())),
                    viewer.getSupportActionBar().getTitle());

            final ImageView photo = (ImageView) page.findViewById(R.id.photo);
            // The image arrives from the loader thread, so wait up to 5 s for the drawable.
            Screens.runLoaderUntil(() -> photo.getDrawable() != null);
            final String asset = Screens.folder(gallery) + array(viewer, "photo_files")[2];
            // sameAs compares the loaded bitmap's size, config and pixels with the asset decoded
            // afresh.
            assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(viewer.getAssets().open(asset))));
        }
    }

    @Test
    public void theCaptionsItemTogglesEveryLivePageAndTheStateOutlivesRecreation() {
        for (final Class<?> type : VIEWERS) {
            final ActivityController<? extends Activity> controller = Screens.viewer(type.asSubclass(Activity.class), 0);
            Activity viewer = controller.get();
            // Captions start visible.
            assertEquals(View.VISIBLE, caption(viewer, 0));

            shadowOf(viewer).clickMenuItem(R.id.captions);
            assertEquals(View.INVISIBLE, caption(viewer, 0));
            // Page 1 is a live neighbour of page 0, and it is hidden too, so the toggle reaches
            // every live page.
            assertEquals(View.INVISIBLE, caption(viewer, 1));

            shadowOf(viewer).clickMenuItem(R.id.captions);
            assertEquals(View.VISIBLE, caption(viewer, 0));
            assertEquals(View.VISIBLE, caption(viewer, 1));

            // A third click hides the captions again, just before recreation.
            shadowOf(viewer).clickMenuItem(R.id.captions);
            // recreate saves and restores the activity, so the hidden state has to survive that
            // round trip.
            viewer = controller.recreate().get();
            assertEquals(View.INVISIBLE, caption(viewer, 0));
            ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2, false);
            // Lets the pager build page 2, which did not exist before; it must also come up
            // hidden.
            Screens.idle();
            assertEquals(View.INVISIBLE, caption(viewer, 2));
        }
    }

    /**
     * The image is 200×100, a 2:1 ratio. A null container means no ratio view is set.
     */
    private static AspectRatioImageView sized(final String match, final String container, final String horizontal) {
        final Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.matchDimension, match);
        if (container != null) {
            attrs.addAttribute(R.attr.ratioContainer, container).addAttribute(R.attr.ratioHorizontal, horizontal);
        }
        final AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs.build());
        final GradientDrawable image = new GradientDrawable();
        image.setSize(200, 100);
        view.setImageDrawable(image);
        return view;
    }

    @Test
    public void anAspectRatioImageViewFitsItsImageToTheSpaceAndTheRatioView() {
        final AspectRatioImageView both = sized("width|height", null, null);
        // Both sides are capped at 300: the width takes 300, so the height is 300 / 2 = 150.
        both.measure(makeMeasureSpec(300, AT_MOST), makeMeasureSpec(300, AT_MOST));
        assertEquals(300, both.getMeasuredWidth());
        assertEquals(150, both.getMeasuredHeight());

        final AspectRatioImageView width = sized("width", null, null);
        // The width is fixed at 300, so the height is 150, well within 1000.
        width.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(1000, AT_MOST));
        assertEquals(300, width.getMeasuredWidth());
        assertEquals(150, width.getMeasuredHeight());

        final AspectRatioImageView height = sized("height", null, null);
        // The height is fixed at 300, so the width is 600, within the cap of 1000.
        height.measure(makeMeasureSpec(1000, AT_MOST), makeMeasureSpec(300, EXACTLY));
        assertEquals(600, height.getMeasuredWidth());
        assertEquals(300, height.getMeasuredHeight());

        // Spec width 400, padding 20, ratio view 600 wide at ratio 0.5: 280 wide, so 140 high.
        final AspectRatioImageView limited = sized("width", "@id/containerView", "0.5");
        limited.setPadding(10, 10, 10, 10);
        final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        container.setId(R.id.containerView);
        container.setLayoutParams(new ViewGroup.LayoutParams(600, 300));
        container.addView(limited);
        limited.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(1000, AT_MOST));
        // The exact spec keeps the width at 400. The height is the image's 140 plus 10 padding
        // above and 10 below.
        assertEquals(400, limited.getMeasuredWidth());
        assertEquals(140 + 20, limited.getMeasuredHeight());

        // No ancestor up to the window's root is the ratio view: the space stays as the spec gives it.
        final AspectRatioImageView unmatched = sized("width", "@id/containerView", "0.5");
        // The view sits straight under the window's content, with no containerView above it.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(unmatched);
        unmatched.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(1000, AT_MOST));
        // With no ratio view, the exact 400 width at 2:1 gives 200, and padding is 0.
        assertEquals(200, unmatched.getMeasuredHeight());
    }
}
