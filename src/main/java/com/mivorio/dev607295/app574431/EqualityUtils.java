/*
 * Compares two int values with ==, so nothing is boxed.
 */
package com.mivorio.dev607295.app574431;

public final class EqualityUtils {

    public static boolean areEqual(final int first, final int second) {
        return first == second;
    }
}
