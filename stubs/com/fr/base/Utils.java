/*
 * Stand-in for the base library's utilities.
 */
package com.fr.base;

import java.util.regex.Pattern;

public class Utils {
    private static final Pattern EMBEDDED_PARAMETER = Pattern.compile("\\$\\{[^}]*\\}");

    /**
     * Whether the text holds a ${name} parameter to be filled in.
     */
    public static boolean isEmbeddedParameter(String text) {
        return text != null && EMBEDDED_PARAMETER.matcher(text).find();
    }
}
