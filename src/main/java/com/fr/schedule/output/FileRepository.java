package com.fr.schedule.output;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;

/**
 * The folder that scheduled outputs are written under: a path, relative to the env unless
 * absolute; "schedule" by default.
 */
public class FileRepository implements XMLable, Cloneable {
    private String path = "schedule";

    public File getFolder() {
        File folder = new File(path);
        return folder.isAbsolute() ? folder : new File(FRContext.getCurrentEnv().getPath(), path);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            path = reader.getAttrAsString("path", path);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("FileRepository").attr("path", path).end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object obj) {
        return obj instanceof FileRepository && ComparatorUtils.equals(path, ((FileRepository) obj).path);
    }

    public int hashCode() {
        return path.hashCode();
    }
}
