package com.fr.fs.schedule.job;

import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.OutputFileAction;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.util.List;

/**
 * Runs the file actions of a task's output on the files of a run, and logs how each went.
 */
public class DoFileActionJob {

    public static void doFileAction(ScheduleTask task, List files) {
        FileActionList actions = task.getScheduledOutput().getOutputFileActionList();
        if (actions == null) {
            return;
        }
        actions.synFileActionList();
        File[] all = (File[]) files.toArray(new File[files.size()]);
        for (OutputFileAction action : actions) {
            try {
                action.doFileAction(action.getFilesToDealWith(all));
                recordSuccess(task, null);
            } catch (Exception e) {
                recordError(task, e, files, null);
            }
        }
    }

    public static void recordSuccess(ScheduleTask task, String userName) {
        FRLogger.getLogger().scheduleInfo(task.getName(), Inter.getLocText("FS-Schedule-File_Action_Success") + userText(userName));
    }

    public static void recordError(ScheduleTask task, Exception e, List files, String userName) {
        FRLogger.getLogger().scheduleError(task.getName(), Inter.getLocText("FS-Schedule-File_Action_Failed") + files + userText(userName), e);
    }

    private static String userText(String userName) {
        return StringUtils.isBlank(userName) ? StringUtils.EMPTY : ScheduleLogUtils.combineByBrackets("User", userName);
    }
}
