package com.fr.schedule.util;

import com.fr.general.FRLogger;
import com.fr.general.Inter;

/**
 * Log texts of the schedule.
 */
public class ScheduleLogUtils {

    /**
     * The localized key and the value, as "key:value".
     */
    public static String combineByColon(String key, Object value) {
        return Inter.getLocText(key) + ":" + value;
    }

    /**
     * The localized key and the value, as "(key:value)".
     */
    public static String combineByBrackets(String key, Object value) {
        return "(" + combineByColon(key, value) + ")";
    }

    public static void error(Exception e) {
        FRLogger.getLogger().error("[Schedule] " + e.getMessage(), e);
    }
}
