package com.fr.schedule.output;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The file actions of a scheduled output, at most one of each kind. The stored row refers to
 * each action; synFileActionList fills the list from them.
 */
public class FileActionList extends ArrayList<OutputFileAction> {

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(FileActionList.class,
            new Table("fr_schedule_file_action_list"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CompatiableIDFCMapper(EmailNotification.class, "emailNotification", Types.BIGINT, "emailId", new ColumnSize(20), true),
                    new CompatiableIDFCMapper(FTPTransmission.class, "ftpTransmission", Types.BIGINT, "ftpId", new ColumnSize(20), true),
                    new CompatiableIDFCMapper(PrintRWorkbookAction.class, "printAction", Types.BIGINT, "printId", new ColumnSize(20), true),
                    new CompatiableIDFCMapper(ClassOutputFileAction.class, "classAction", Types.BIGINT, "classId", new ColumnSize(20), true),
                    new CompatiableIDFCMapper(PushOutputFileAction.class, "pushOutputFileAction", Types.BIGINT, "pushId", new ColumnSize(20), true),
            });

    private long id = -1;
    private EmailNotification emailNotification;
    private FTPTransmission ftpTransmission;
    private PrintRWorkbookAction printAction;
    private ClassOutputFileAction classAction;
    private PushOutputFileAction pushOutputFileAction;

    /**
     * Sets the action in place of the one of its kind.
     */
    public void addFileAction(OutputFileAction action) {
        if (action instanceof EmailNotification) {
            emailNotification = (EmailNotification) action;
        } else if (action instanceof FTPTransmission) {
            ftpTransmission = (FTPTransmission) action;
        } else if (action instanceof PrintRWorkbookAction) {
            printAction = (PrintRWorkbookAction) action;
        } else if (action instanceof ClassOutputFileAction) {
            classAction = (ClassOutputFileAction) action;
        } else if (action instanceof PushOutputFileAction) {
            pushOutputFileAction = (PushOutputFileAction) action;
        }
        synFileActionList();
    }

    /**
     * Makes the list hold the actions that are set.
     */
    public void synFileActionList() {
        clear();
        for (OutputFileAction action : actions()) {
            if (action != null) {
                add(action);
            }
        }
    }

    private OutputFileAction[] actions() {
        return new OutputFileAction[]{emailNotification, ftpTransmission, printAction, classAction, pushOutputFileAction};
    }

    /**
     * Two lists are equal when they set equal actions, whether or not they were filled from them.
     */
    public boolean equals(Object obj) {
        return obj instanceof FileActionList && Arrays.equals(actions(), ((FileActionList) obj).actions());
    }

    public int hashCode() {
        return Arrays.hashCode(actions());
    }

    public EmailNotification getEmailNotification() {
        return emailNotification;
    }

    public void setEmailNotification(EmailNotification emailNotification) {
        this.emailNotification = emailNotification;
        synFileActionList();
    }

    public PushOutputFileAction getPushOutputFileAction() {
        return pushOutputFileAction;
    }
}
