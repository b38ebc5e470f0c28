package com.fr.fs.schedule.entry;

import com.fr.fs.web.platform.entry.MobileBaseEntry;

/**
 * A folder of the platform directory.
 */
public class FolderEntry extends MobileBaseEntry {
    public static final String TABLE_NAME = "fr_folderentry";

    @Override
    public int getEntryType() {
        return 0;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
