package com.fr.fs.schedule;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

/**
 * Links a scheduled output to a file entry that one of its runs wrote.
 */
public class ScheduleLinkOutput {

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(ScheduleLinkOutput.class,
            new Table("fr_schedule_link_output"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("outputId", Types.INTEGER, "outputId", new ColumnSize(20), false),
                    new CommonFieldColumnMapper("fileEntryId", Types.INTEGER, "fileEntryId", new ColumnSize(20), false),
            });

    private long id = -1;
    private long outputId;
    private long fileEntryId;

    private ScheduleLinkOutput() {
    }

    public ScheduleLinkOutput(long outputId, long fileEntryId) {
        this.outputId = outputId;
        this.fileEntryId = fileEntryId;
    }

    public long getFileEntryId() {
        return fileEntryId;
    }
}
