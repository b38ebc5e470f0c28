package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

/**
 * Each report shown since the start, with the milliseconds its last showing took.
 */
public class ServerConfigReportOPTimeMapAction extends ServerConfigAction {
    public String getCMD() {
        return "report_optime_map";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        return new JSONObject(FRContext.getLogger().getRecordManager().getReportOPTimeMap());
    }
}
