package com.fr.fs;

/**
 * The BI registration of the platform: never licensed here.
 */
public class FSRegisterForBI {
    public static boolean isSupportFS() {
        return false;
    }
}
