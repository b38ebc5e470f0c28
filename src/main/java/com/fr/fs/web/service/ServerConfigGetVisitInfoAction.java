package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

/**
 * The platform sign-ins of the running server.
 */
public class ServerConfigGetVisitInfoAction extends ServerConfigAction {
    public String getCMD() {
        return "get_visit_info";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        JSONArray ja = new JSONArray();
        for (String[] visit : FRContext.getLogger().getRecordManager().getFSVisits()) {
            JSONObject jo = new JSONObject();
            jo.put("ip", visit[0]);
            jo.put("username", visit[1]);
            jo.put("departmentAndPost", visit[2]);
            jo.put("time", Long.parseLong(visit[3]));
            ja.put(jo);
        }
        return ja;
    }
}
