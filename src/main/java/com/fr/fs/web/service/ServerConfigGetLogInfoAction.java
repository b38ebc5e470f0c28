package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

/**
 * The log level and the last lines logged.
 */
public class ServerConfigGetLogInfoAction extends ServerConfigAction {
    public String getCMD() {
        return "get_log_info";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("level", ConfigManager.getInstance().getLogLevel());
        jo.put("logs", new JSONArray(FRContext.getLogger().getRecentLines()));
        return jo;
    }
}
