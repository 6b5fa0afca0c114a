/*
 * Runnable that starts an animation on a view when it runs. It holds the view only weakly, so a
 * queued starter doesn't keep the view alive, and it does nothing if the view was collected, the
 * animation is null or the view is GONE.
 */
package com.mivorio.dev607295.app574431;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {

		private final WeakReference<View> viewRef;
		private final Animation animation;

		public AnimationStarter(final View view, final Animation animation) {
            this.viewRef = new WeakReference<View>(view);
			this.animation = animation;
		}

		@Override
		public final void run() {
			final View view = viewRef.get();
			if (view != null && animation != null) {
				if (view.getVisibility() != View.GONE) {
					view.startAnimation(animation);
				}
			}
		}
	}
