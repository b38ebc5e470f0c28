/*
 * Stand-in for the base library's XML file helpers.
 */
package com.fr.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.io.OutputStream;

public class BaseXMLUtils {
    public static void writeXMLFile(OutputStream out, XMLable xmlable) {
        XMLPrintWriter writer = new XMLPrintWriter(out);
        xmlable.writeXML(writer);
        writer.flush();
        writer.close();
    }

    public static XMLable readXMLFile(InputStream in, XMLable xmlable) throws Exception {
        try {
            return XMLableReader.createXMLableReader(in).readXMLObject(xmlable);
        } finally {
            in.close();
        }
    }
}
