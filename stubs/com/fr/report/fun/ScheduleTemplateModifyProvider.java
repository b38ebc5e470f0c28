/*
 * Stand-in for the report engine's plug-in interface that changes a scheduled template before it
 * runs.
 */
package com.fr.report.fun;

import com.fr.main.TemplateWorkBook;

public interface ScheduleTemplateModifyProvider {
    void modifyScheduleTemplate(TemplateWorkBook book);
}
