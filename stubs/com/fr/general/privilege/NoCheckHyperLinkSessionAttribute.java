/*
 * Stand-in for the report server's hyperlink grant, kept in the session as
 * "fr_nocheck_hyperlinkinfo": the reports that a shown report links to, each with the user it was
 * shown to and when, may be opened from it without a privilege check for a while.
 */
package com.fr.general.privilege;

import com.fr.general.ComparatorUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NoCheckHyperLinkSessionAttribute {
    private final Map<String, Long> accessTimes = new ConcurrentHashMap<String, Long>();
    private final Map<String, String> userNames = new ConcurrentHashMap<String, String>();

    /**
     * Grants the linked report to the user from now on.
     */
    public void addHyperlink(String path, String userName, long time) {
        accessTimes.put(trim(path), time);
        userNames.put(trim(path), userName == null ? "" : userName);
    }

    public boolean isOneOfTheHyperlinks(String path) {
        return path != null && accessTimes.containsKey(trim(path));
    }

    /**
     * The time the link was granted, where it was granted to this user; else -1.
     */
    public long checkAlive(String userName, String op, String path) {
        String key = trim(path);
        if (!accessTimes.containsKey(key) || !ComparatorUtils.equals(userNames.get(key), userName == null ? "" : userName)) {
            return -1L;
        }
        return accessTimes.get(key);
    }

    private static String trim(String path) {
        return path.replace('\\', '/').replaceAll("^/+", "");
    }
}
