package com.fr.fs.web.platform.entry;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.ResultSet;
import java.sql.Types;

/**
 * A file of the server's disk, downloaded by its display name.
 */
public class FileEntry extends Entry {
    public static final String TABLE_NAME = "fr_fileentry";

    /**
     * Its row, for the schedule's DAO session that stores the files of scheduled runs.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(FileEntry.class, new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("parentId", Types.BIGINT, "parentId", new ColumnSize(20), true),
                    new CommonFieldColumnMapper("displayName", Types.VARCHAR, "displayName", new ColumnSize(255), true),
                    new CommonFieldColumnMapper("description", Types.VARCHAR, "description", new ColumnSize(1023), true),
                    new CommonFieldColumnMapper("device", Types.INTEGER, "device", new ColumnSize(10), true),
                    new CommonFieldColumnMapper("path", Types.VARCHAR, "path", new ColumnSize(1023), true),
            });

    private String path;

    public FileEntry() {
    }

    public FileEntry(String displayName, String description, String path) {
        super(displayName, description);
        this.path = path;
    }

    @Override
    public int getEntryType() {
        return 1;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String[] getColumns() {
        return new String[]{"path VARCHAR(1023)"};
    }

    @Override
    public Object[] getValues() {
        return new Object[]{path};
    }

    @Override
    public void readValues(ResultSet rs) throws Exception {
        super.readValues(rs);
        path = rs.getString("path");
    }
}
