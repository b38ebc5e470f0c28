package com.fr.fs.plugin;

import com.fr.fs.fun.OutputFormatProcessor;
import com.fr.fs.fun.PlatformDBCacheProcessor;

/**
 * The platform's plug-in points. No plug-in is installed, so none provides a processor.
 */
public class ExtraPlatformClassManager {
    private static final ExtraPlatformClassManager INSTANCE = new ExtraPlatformClassManager();

    public static ExtraPlatformClassManager getInstance() {
        return INSTANCE;
    }

    /**
     * The plug-in's processor for caches of the platform database: none is installed.
     */
    public PlatformDBCacheProcessor getDbCacheProcessor() {
        return null;
    }

    /**
     * The plug-in's formats of scheduled outputs: none is installed.
     */
    public OutputFormatProcessor getOutputFormatProcessor() {
        return null;
    }
}
