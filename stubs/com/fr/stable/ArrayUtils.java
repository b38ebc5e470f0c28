/*
 * Stand-in for the base library's array helpers.
 */
package com.fr.stable;

public class ArrayUtils {
    public static int getLength(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
