/*
 * Handles the mobile command "get_report_cover" without a session. It delegates every request,
 * unchanged, to a fresh FSMainGetReportCoverAction, which writes the response.
 */
package com.fr.mobile.service;

import com.fr.fs.web.service.FSMainGetReportCoverAction;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileGetReportCoverAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "get_report_cover";
    }

    public void actionCMD(HttpServletRequest req,
                          HttpServletResponse res) throws Exception {
        FSMainGetReportCoverAction action = new FSMainGetReportCoverAction();
        action.actionCMD(req, res);

    }
}
