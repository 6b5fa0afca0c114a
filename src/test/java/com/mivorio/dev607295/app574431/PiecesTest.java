/*
 * Checks small pieces directly. It covers ItemList storage, bounds, text form, equality and
 * hashing, and the ViewBindings accessors against an inflated ItemBinding. It also covers a
 * ClearingTarget that shares its request through a RequestHolder and refuses to be sized. Finally
 * it checks ViewUtils' padding arithmetic against fixed font metrics at two screen densities.
 */
package com.mivorio.dev607295.app574431;

import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.mivorio.dev607295.app574431.databinding.ItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {

    @Test
    public void anItemListKeepsItemsByPositionWithinItsCapacity() {
        // Capacity 3 makes 0 to 2 the valid positions: setItem outside them is ignored, and
        // getItem outside them gives null.
        final ItemList list = new ItemList(3);
        final Item first = new Item();
        final Item last = new Item();
        assertNull(list.getItem(0));
        list.setItem(2, last);
        list.setItem(3, first);
        list.setItem(-1, first);
        assertSame(last, list.getItem(2));
        assertNull(list.getItem(0));
        assertNull(list.getItem(3));
        assertNull(list.getItem(-1));
        // toString is expected to give the class name, then every position with its item, in
        // braces.
        assertEquals(ItemList.class.getName() + "{0:null, 1:null, 2:" + last + "}", list.toString());
        list.setItem(0, first);
        assertSame(first, list.getItem(0));
    }

    @Test
    public void equalItemListsHashAlikeAndAChangeTellsThemApart() {
        final Item item = new Item();
        final ItemList one = new ItemList();
        final ItemList two = new ItemList();
        one.setItem(1, item);
        two.setItem(1, item);
        // Both lists hold the same item at the same position, so equals and hashCode must agree; a
        // later change at position 0 must alter both.
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());
        two.setItem(0, new Item());
        assertNotEquals(one, two);
        assertNotEquals(one.hashCode(), two.hashCode());
    }

    @Test
    public void viewBindingsGivesEachViewOfTheItemLayout() {
        final ItemBinding binding = ItemBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        // Each accessor must hand back the binding's own view; the four inner ones are looked up
        // under the container to prove they sit inside it.
        final ViewBindings views = new ViewBindings();
        final View container = views.getContainerView(binding);
        assertEquals(R.id.containerView, container.getId());
        assertSame(container.findViewById(R.id.imageView), views.getImageView(binding));
        assertSame(container.findViewById(R.id.titleView), views.getTitleView(binding));
        assertSame(container.findViewById(R.id.subtitleView), views.getSubtitleView(binding));
        assertSame(container.findViewById(R.id.descriptionView), views.getDescriptionView(binding));
    }

    @Test
    public void aClearingTargetSharesItsRequestAndRefusesToBeSized() {
        final RequestHolder holder = new RequestHolder();
        // A dynamic proxy builds a Request whose every method returns null; only its identity is
        // checked.
        final Request request = (Request) Proxy.newProxyInstance(Request.class.getClassLoader(),
                new Class<?>[] {Request.class}, (proxy, method, args) -> null);
        // The request set through one target is read back through another target built on the same
        // holder.
        new ClearingTarget<Object>(holder).setRequest(request);
        final ClearingTarget<Object> other = new ClearingTarget<Object>(holder);
        assertSame(request, other.getRequest());

        final int[] size = new int[2];
        try {
            // The test expects the callback to receive Integer.MIN_VALUE for both sides and the
            // call to end in IllegalArgumentException; fail() runs only when nothing is thrown.
            other.getSize(new SizeReadyCallback() {
                @Override public void onSizeReady(int width, int height) {
                    size[0] = width;
                    size[1] = height;
                }
            });
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The array starts at zeros, so MIN_VALUE here proves the callback ran before the throw.
        assertArrayEquals(new int[] {Integer.MIN_VALUE, Integer.MIN_VALUE}, size);
    }

    @Test
    public void paddingIsScaledRoundedHalfUpAndKeepsTheFontsBottom() {
        // Descent 5 and bottom 6, as ViewUtils' comment gives.
        final TextPaint paint = new TextPaint() {
            @Override public Paint.FontMetricsInt getFontMetricsInt() {
                final Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
                metrics.descent = 5;
                metrics.bottom = 6;
                return metrics;
            }
        };
        final TextView view = new TextView(RuntimeEnvironment.getApplication()) {
            @Override public TextPaint getPaint() {
                return paint;
            }
        };
        // The expected values fit padding minus descent, never less than bottom: 10 gives max(10 -
        // 5, 6) = 6, and 20 gives 20 - 5 = 15.
        ViewUtils.setFontPadding(view, 10);
        assertEquals(6, view.getPaddingBottom());
        ViewUtils.setFontPadding(view, 20);
        assertEquals(15, view.getPaddingBottom());
        // At density 1, dp values are rounded half up: 12.4 becomes 12 and 12.5 becomes 13, each
        // less the descent of 5.
        ViewUtils.setPaddingDp(view, 12.4f);
        assertEquals(12 - 5, view.getPaddingBottom());
        ViewUtils.setPaddingDp(view, 12.5f);
        assertEquals(13 - 5, view.getPaddingBottom());
        // xhdpi doubles the density, so 12.4 dp is 24.8 px, which rounds to 25; less 5, that gives
        // 20.
        RuntimeEnvironment.setQualifiers("+xhdpi");
        ViewUtils.setPaddingDp(view, 12.4f);
        assertEquals(25 - 5, view.getPaddingBottom());
    }
}
