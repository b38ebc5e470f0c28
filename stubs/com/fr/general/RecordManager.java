/*
 * Stand-in for the base library's record manager: keeps the platform sign-in visits and the
 * report operation times of the running server.
 */
package com.fr.general;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordManager {
    private final List<String[]> visits = new ArrayList<String[]>();
    private final Map<String, Long> reportOPTimes = new LinkedHashMap<String, Long>();

    public synchronized void recordFSInfo(String ip, String username, String departmentAndPost) {
        visits.add(new String[]{ip, username, departmentAndPost, String.valueOf(System.currentTimeMillis())});
    }

    /**
     * Each visit as ip, user name, departments and posts, and the time in milliseconds.
     */
    public synchronized List<String[]> getFSVisits() {
        return new ArrayList<String[]>(visits);
    }

    public synchronized void recordReportOPTime(String reportPath, long millis) {
        reportOPTimes.put(reportPath, millis);
    }

    /**
     * Each report shown with the milliseconds its last showing took.
     */
    public synchronized Map<String, Long> getReportOPTimeMap() {
        return new LinkedHashMap<String, Long>(reportOPTimes);
    }
}
