/*
 * Stand-in for the report engine's helper that opens a reportlet by its path.
 */
package com.fr.report;

import com.fr.main.TemplateReportlet;

public class ReportHelper {
    public static TemplateReportlet generateReportlet(String reportPath) {
        return new TemplateReportlet(reportPath);
    }
}
