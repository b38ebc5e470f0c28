package com.fr.fs.basic;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The look of the platform page: the default one, or a custom theme by name with its script and
 * style sheet.
 */
public class Theme implements XMLable {
    public static final String DEFAULT = "default";

    private String name = DEFAULT;
    private String javaScriptPath;
    private String stylePath;

    public String getName() {
        return name;
    }

    public boolean isCustom() {
        return !DEFAULT.equals(name);
    }

    public String getJavaScriptPath() {
        return javaScriptPath;
    }

    public void setJavaScriptPath(String javaScriptPath) {
        this.javaScriptPath = javaScriptPath;
    }

    public String getStylePath() {
        return stylePath;
    }

    public void setStylePath(String stylePath) {
        this.stylePath = stylePath;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            name = reader.getAttrAsString("name", DEFAULT);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Theme").attr("name", name).end();
    }
}
