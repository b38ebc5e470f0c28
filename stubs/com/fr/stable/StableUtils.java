/*
 * Stand-in for the base library's file, path and reflection helpers.
 */
package com.fr.stable;

import java.io.File;
import java.lang.reflect.Field;

public class StableUtils {
    /**
     * Joins path parts with "/", dropping the empty ones and doubled separators.
     */
    public static String pathJoin(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (StringUtils.isEmpty(part)) {
                continue;
            }
            String p = part.replace('\\', '/');
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/' && !p.startsWith("/")) {
                sb.append('/');
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/' && p.startsWith("/")) {
                p = p.substring(1);
            }
            sb.append(p);
        }
        return sb.toString();
    }

    public static boolean mkdirs(File file) {
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * The licence bytes of this installation: none is installed, so this is empty.
     */
    public static byte[] getBytes() {
        return new byte[0];
    }

    public static Object getPrivateFieldValue(Object obj, String fieldName) {
        for (Class c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
