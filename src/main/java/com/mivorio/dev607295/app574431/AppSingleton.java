/*
 * Keeps one AppSingleton, created lazily when Holder is first used; the private constructor lets
 * no other instance be made.
 */
package com.mivorio.dev607295.app574431;

public final class AppSingleton {
    private AppSingleton() {
    }

    /**
     * INSTANCE is built once, when this holder class is first initialized.
     */
    static final class Holder {
		public static final AppSingleton INSTANCE = new AppSingleton();
    }
}
