/*
 * Combines a seed with one value at a time into a hash; arrays are hashed by content, element by
 * element, rather than by identity.
 */
package com.mivorio.dev607295.app574431;

import java.lang.reflect.Array;

/**
 * Folds values into a running hash, starting from a seed: hash = 37 * hash + value.
 */
public final class HashCodeUtils {

    private static final int PRIME = 37;

    public static int hash(final int seed, final int value) {
        return PRIME * seed + value;
    }

    /**
     * Null counts as 0; an array folds in each of its elements, so equal arrays hash alike.
     */
    public static int hash(final int seed, final Object value) {
        if (value == null) {
            // Null hashes as 0, so hash(s, null) is 37 * s.
            return hash(seed, 0);
        }
        if (!value.getClass().isArray()) {
            return hash(seed, value.hashCode());
        }
        // Worked case: seed 17 with int[]{1, 2} gives 37 * 17 + 1 = 630, then 37 * 630 + 2 =
        // 23312. An empty array returns the seed unchanged. A nested array recurses because
        // Array.get hands it back as an Object. Overflow wraps as int arithmetic does.
        int result = seed;
        for (int i = 0; i < Array.getLength(value); i++) {
            result = hash(result, Array.get(value, i));
        }
        return result;
    }
}
