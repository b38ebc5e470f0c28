package com.fr.schedule.plugin;

/**
 * The schedule's plug-in points. No plug-in is installed.
 */
public class ExtraPlatformScheduleClassManager {
    private static final ExtraPlatformScheduleClassManager INSTANCE = new ExtraPlatformScheduleClassManager();

    public static ExtraPlatformScheduleClassManager getInstance() {
        return INSTANCE;
    }

    public OutputFileActionProvider[] getOutputFileActionProviders() {
        return new OutputFileActionProvider[0];
    }
}
