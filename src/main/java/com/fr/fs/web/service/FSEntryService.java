package com.fr.fs.web.service;

import com.fr.fs.cache.EntryTypeAndID;

/**
 * Reads the entry ids of the requests.
 */
public class FSEntryService {
    /**
     * An entry id of a request is its type digit followed by its id, e.g. "1" + 42 for the file
     * entry 42.
     */
    public static EntryTypeAndID dealWithEntryInfo(String idString) {
        return EntryTypeAndID.getInstance(Character.digit(idString.charAt(0), 10), Long.parseLong(idString.substring(1)));
    }
}
