package com.fr.fs.schedule;

import com.fr.data.dao.DAOSession;
import com.fr.fs.base.entity.UserEntryNotification;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.schedule.job.ViewReportletJob;
import com.fr.general.FRLogger;
import com.fr.schedule.output.ClassOutputFileAction;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.output.FTPTransmission;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.PrintRWorkbookAction;
import com.fr.schedule.output.PushOutputFileAction;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.task.ScheduleTask;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

import java.util.Properties;

/**
 * The schedule: its tables in the platform database, and the Quartz scheduler that runs each
 * stored task on its cron trigger through ViewReportletJob.
 */
public class ScheduleContext {
    private static final Class[] TABLES = {ScheduleTask.class, ScheduledOutput.class, FileActionList.class,
            EmailNotification.class, FTPTransmission.class, PrintRWorkbookAction.class, ClassOutputFileAction.class,
            PushOutputFileAction.class, ScheduleLinkOutput.class, UserEntryNotification.class};

    private static volatile Scheduler scheduler;

    public static DAOSession createDAOSession() {
        return FSDAOManager.createSession();
    }

    /**
     * Creates the schedule's tables where they are missing, then schedules the stored tasks and
     * starts the scheduler.
     */
    public static synchronized void startScheduler() throws SchedulerException {
        DAOSession session = createDAOSession();
        for (Class type : TABLES) {
            session.createTable(type);
        }
        Properties properties = new Properties();
        properties.setProperty("org.quartz.scheduler.instanceName", "FSScheduler");
        properties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
        properties.setProperty("org.quartz.threadPool.threadCount", "2");
        scheduler = new StdSchedulerFactory(properties).getScheduler();
        for (Object o : session.list(ScheduleTask.class)) {
            ScheduleTask task = (ScheduleTask) o;
            try {
                scheduler.scheduleJob(JobBuilder.newJob(ViewReportletJob.class).withIdentity(jobName(task))
                                .usingJobData("taskId", task.getId()).build(),
                        TriggerBuilder.newTrigger().withSchedule(CronScheduleBuilder.cronSchedule(task.getCronExpression())).build());
            } catch (Exception e) {
                FRLogger.getLogger().error("[Schedule] The task '" + task.getName() + "' is not scheduled: " + e.getMessage(), e);
            }
        }
        scheduler.start();
    }

    /**
     * Stops the scheduler once the running tasks have finished.
     */
    public static synchronized void stopScheduler() throws SchedulerException {
        if (scheduler != null) {
            scheduler.shutdown(true);
            scheduler = null;
        }
    }

    /**
     * Runs the task once more now, as its counts-th restart.
     */
    public static void restartTask(ScheduleTask task, int counts) throws SchedulerException {
        Scheduler current = scheduler;
        if (current != null) {
            JobDataMap data = new JobDataMap();
            data.put("counts", counts);
            current.triggerJob(JobKey.jobKey(jobName(task)), data);
        }
    }

    private static String jobName(ScheduleTask task) {
        return "task" + task.getId();
    }
}
