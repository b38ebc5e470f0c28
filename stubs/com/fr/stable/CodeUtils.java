/*
 * Stand-in for the base library's encoding helpers.
 */
package com.fr.stable;

public class CodeUtils {
    /**
     * Encodes every character above ASCII as "[hex]" code units, as the platform's URLs carry
     * CJK text.
     */
    public static String cjkEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 127) {
                sb.append('[').append(Integer.toHexString(c)).append(']');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
