package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

/**
 * The server settings: charset, printer, cache and log level.
 */
public class ServerConfigGetInfoAction extends ServerConfigAction {
    public String getCMD() {
        return "get_info";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        JSONObject jo = new JSONObject();
        jo.put("charset", manager.getServerCharset());
        jo.put("printer", manager.getPrinterName());
        jo.put("cacheEnabled", manager.isCacheEnabled());
        jo.put("logLevel", manager.getLogLevel());
        return jo;
    }
}
