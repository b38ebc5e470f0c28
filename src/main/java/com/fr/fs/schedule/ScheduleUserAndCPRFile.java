package com.fr.fs.schedule;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The .cpr file written for each user of a run made by user name (usercpr.xml).
 */
public class ScheduleUserAndCPRFile implements XMLable {
    private final Map<String, String> paths = new LinkedHashMap<String, String>();

    public boolean hasUser(String userName) {
        return paths.containsKey(userName);
    }

    public void addPath(String userName, String path) {
        paths.put(userName, path);
    }

    public boolean isEmpty() {
        return paths.isEmpty();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "User".equals(reader.getTagName())) {
            paths.put(reader.getAttrAsString("name", null), reader.getAttrAsString("path", null));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("UserCPR");
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            writer.startTAG("User").attr("name", entry.getKey()).attr("path", entry.getValue()).end();
        }
        writer.end();
    }
}
