package com.fr.fs;

/**
 * Checks on role ids.
 */
public class RoleCheckUtils {
    /**
     * Whether the id is not one of a stored role: negative, as the reserved super role's.
     */
    public static boolean isNotNormalID(long roleID) {
        return roleID < 0;
    }
}
