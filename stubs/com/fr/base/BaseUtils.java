/*
 * Stand-in for the base library's helpers: JSON text with every non-ASCII character written as
 * a \\uXXXX escape, so that it reads the same in any charset.
 */
package com.fr.base;

import com.fr.json.JSONArray;

public class BaseUtils {
    public static String jsonEncode(JSONArray array) {
        StringBuilder sb = new StringBuilder();
        for (char c : array.toString().toCharArray()) {
            sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
}
