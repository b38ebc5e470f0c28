/*
 * Stand-in for the base library's licensed features: no licence is installed here, so no
 * feature is ever supported.
 */
package com.fr.general;

public enum VT4FR {
    MULTI_DATA_REPORT;

    public static boolean isLicAvailable(byte[] bytes) {
        return false;
    }

    public boolean support() {
        return false;
    }
}
