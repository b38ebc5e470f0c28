package com.fr.fs.base.entity;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

/**
 * An entry that a scheduled run updated for a user, to be shown to that user as new.
 */
public class UserEntryNotification {

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(UserEntryNotification.class,
            new Table("fr_user_entry_notification"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("username", Types.VARCHAR, "username", new ColumnSize(255), false),
                    new CommonFieldColumnMapper("entryId", Types.VARCHAR, "entryId", new ColumnSize(50), false),
                    new CommonFieldColumnMapper("toastClicked", Types.BOOLEAN, "toastClicked", new ColumnSize(1), false),
            });

    private long id = -1;
    private String username;
    //类型加id, 如文件14为"114"
    private String entryId;
    //whether the user has clicked the toast that told of it
    private boolean toastClicked;

    private UserEntryNotification() {
    }

    public UserEntryNotification(String username, String entryId) {
        this.username = username;
        this.entryId = entryId;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEntryId() {
        return entryId;
    }

    public boolean isToastClicked() {
        return toastClicked;
    }

    public void setToastClicked(boolean toastClicked) {
        this.toastClicked = toastClicked;
    }
}
