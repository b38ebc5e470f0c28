/*
 * Stand-in for the report engine's plug-in points. No plug-in is installed.
 */
package com.fr.report;

import com.fr.report.fun.ScheduleTemplateModifyProvider;

public class ExtraReportClassManager {
    private static final ExtraReportClassManager INSTANCE = new ExtraReportClassManager();

    public static ExtraReportClassManager getInstance() {
        return INSTANCE;
    }

    /**
     * The plug-in that changes a scheduled template before it runs: none is installed.
     */
    public ScheduleTemplateModifyProvider getScheduleTemplateModifyProvider() {
        return null;
    }
}
