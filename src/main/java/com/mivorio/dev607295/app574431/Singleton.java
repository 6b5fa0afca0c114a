/*
 * Holds a single instance that is created when the nested Holder class is first used.
 */
package com.mivorio.dev607295.app574431;

public final class Singleton {
    private Singleton() {
    }

    static final class Holder {
		public static final Singleton INSTANCE= new Singleton();
    }
}
