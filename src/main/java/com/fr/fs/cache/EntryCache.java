package com.fr.fs.cache;

import com.fr.fs.control.EntryControl;
import com.fr.fs.web.platform.entry.Entry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The entries of the directory by type and id, read from the platform database on first use.
 */
public class EntryCache {
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<String, Entry>();

    /**
     * The entry, or null where the database has none.
     */
    public static Entry getCacheEntry(int type, long id) throws Exception {
        Entry entry = ENTRIES.get(type + "-" + id);
        if (entry == null) {
            entry = EntryControl.getInstance().loadEntry(type, id);
            if (entry != null) {
                cache(entry);
            }
        }
        return entry;
    }

    public static void cache(Entry entry) {
        ENTRIES.put(entry.getEntryType() + "-" + entry.getId(), entry);
    }
}
