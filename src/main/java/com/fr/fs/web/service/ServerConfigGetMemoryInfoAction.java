package com.fr.fs.web.service;

import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

/**
 * The memory of the server's JVM, in bytes.
 */
public class ServerConfigGetMemoryInfoAction extends ServerConfigAction {
    public String getCMD() {
        return "get_memory_info";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        Runtime runtime = Runtime.getRuntime();
        JSONObject jo = new JSONObject();
        jo.put("max", runtime.maxMemory());
        jo.put("total", runtime.totalMemory());
        jo.put("free", runtime.freeMemory());
        jo.put("used", runtime.totalMemory() - runtime.freeMemory());
        return jo;
    }
}
