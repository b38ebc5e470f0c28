package com.fr.fs.web.platform.entry;

import java.sql.ResultSet;

/**
 * A page of the report process: 1 task manager, 2 process manager, 3 my tasks.
 */
public class ReportProcessEntry extends Entry {
    public static final String TABLE_NAME = "fr_reportprocessentry";

    private int processType;

    @Override
    public int getEntryType() {
        return 8;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public int getProcessType() {
        return processType;
    }

    @Override
    public String[] getColumns() {
        return new String[]{"processType INTEGER"};
    }

    @Override
    public Object[] getValues() {
        return new Object[]{processType};
    }

    @Override
    public void readValues(ResultSet rs) throws Exception {
        super.readValues(rs);
        processType = rs.getInt("processType");
    }
}
