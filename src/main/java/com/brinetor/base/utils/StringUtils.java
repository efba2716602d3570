/*
 * Only null and zero length count as empty; a string of spaces does not.
 */
package com.brinetor.base.utils;

public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
