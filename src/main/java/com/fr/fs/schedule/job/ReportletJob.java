package com.fr.fs.schedule.job;

import com.fr.base.Parameter;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.general.FRLogger;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.main.TemplateReportlet;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleConstants;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.StringUtils;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A Quartz job that runs a stored task's reportlet: the job's taskId names the task, and a
 * restart's counts how often it has been started again.
 */
public abstract class ReportletJob implements Job {
    protected static final FRLogger log = FRLogger.getLogger();

    //每次运行的参数组, 每组是一个Map
    protected List record_list;
    protected List arrayParaList;
    protected ScheduleTask scheduleTask;
    protected Date scheduledFireTime;
    protected TemplateReportlet reportlet;
    protected String reportPath;

    public void execute(JobExecutionContext context) {
        JobDataMap data = context.getMergedJobDataMap();
        scheduleTask = (ScheduleTask) ScheduleContext.createDAOSession().load(ScheduleTask.class, data.getLong("taskId"));
        if (scheduleTask == null) {
            return;
        }
        if (data.containsKey("counts")) {
            scheduleTask.setCounts(data.getInt("counts"));
        }
        scheduledFireTime = context.getScheduledFireTime();
        reportPath = scheduleTask.getReportletPath();
        executeReport();
    }

    protected abstract void executeReport();

    protected abstract void dealWithException(Exception e);

    /**
     * The task's parameters; an array value gives an array parameter.
     */
    protected Parameter[] getExecuteParameter() throws JSONException {
        List<Parameter> parameters = new ArrayList<Parameter>();
        if (StringUtils.isNotBlank(scheduleTask.getParameters())) {
            JSONObject jo = new JSONObject(scheduleTask.getParameters());
            for (Iterator it = jo.keys(); it.hasNext(); ) {
                String name = (String) it.next();
                Object value = jo.get(name);
                if (value instanceof JSONArray) {
                    Object[] values = new Object[((JSONArray) value).length()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = ((JSONArray) value).get(i);
                    }
                    value = values;
                }
                parameters.add(new Parameter(name, value));
            }
        }
        return parameters.toArray(new Parameter[parameters.size()]);
    }

    /**
     * Whether the result of a run is written out; a task sets no condition on it, so it always is.
     */
    protected boolean checkExecuteFormula(Map parameters, ResultWorkBook book) {
        return true;
    }

    /**
     * Starts the failed task again now, at most RESTART_TIMES times in a row.
     */
    protected void restartTask() {
        if (scheduleTask.getCounts() < ScheduleConstants.RESTART_TIMES) {
            try {
                ScheduleContext.restartTask(scheduleTask, scheduleTask.getCounts() + 1);
            } catch (Exception e) {
                ScheduleLogUtils.error(e);
            }
        }
    }
}
