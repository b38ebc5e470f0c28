/*
 * Stand-in for the report server's settings manager: the server's basic, print, email, cache
 * and log settings, kept as the env resource config.xml.
 */
package com.fr.base;

import com.fr.general.FRLogger;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.logging.Level;

public class ConfigManager implements XMLFileManager {
    private static ConfigManager manager;

    private String serverCharset = "UTF-8";
    private String printerName = "";
    private boolean cacheEnabled = true;
    private String logLevel = Level.INFO.getName();
    private EmailManager emailManager = new EmailManager();

    public static synchronized ConfigManager getInstance() {
        if (manager == null) {
            manager = new ConfigManager();
            try {
                FRContext.getCurrentEnv().readResource(manager);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
            manager.setLogLevel(manager.logLevel);
        }
        return manager;
    }

    public String fileName() {
        return "config.xml";
    }

    public String getServerCharset() {
        return serverCharset;
    }

    public void setServerCharset(String serverCharset) {
        this.serverCharset = serverCharset;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public String getLogLevel() {
        return logLevel;
    }

    /**
     * Sets the level of the server's logger, a java.util.logging level name such as INFO.
     */
    public void setLogLevel(String logLevel) {
        FRLogger.getLogger().setLevel(Level.parse(logLevel));
        this.logLevel = logLevel;
    }

    public EmailManager getEmailManager() {
        return emailManager;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Basic".equals(tag)) {
                serverCharset = reader.getAttrAsString("charset", serverCharset);
            } else if ("Print".equals(tag)) {
                printerName = reader.getAttrAsString("printer", printerName);
            } else if ("Cache".equals(tag)) {
                cacheEnabled = reader.getAttrAsBoolean("enabled", cacheEnabled);
            } else if ("Log".equals(tag)) {
                logLevel = reader.getAttrAsString("level", logLevel);
            } else if ("Email".equals(tag)) {
                reader.readXMLObject(emailManager);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ConfigManager");
        writer.startTAG("Basic").attr("charset", serverCharset).end();
        writer.startTAG("Print").attr("printer", printerName).end();
        writer.startTAG("Cache").attr("enabled", cacheEnabled).end();
        writer.startTAG("Log").attr("level", logLevel).end();
        emailManager.writeXML(writer);
        writer.end();
    }
}
