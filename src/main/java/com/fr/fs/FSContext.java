package com.fr.fs;

/**
 * The platform context that each platform request sets up first.
 */
public class FSContext {
    /**
     * Makes sure the platform settings are loaded.
     */
    public static void initData() {
        FSConfig.getInstance();
    }
}
