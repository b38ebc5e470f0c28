/*
 * Handles the mobile command "set_report_cover" without a session. It forwards each request and
 * response unchanged to a new FSMainSetReportCoverAction instance.
 */
package com.fr.mobile.service;

import com.fr.fs.web.service.FSMainSetReportCoverAction;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileSetReportCoverAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "set_report_cover";

    }

    public void actionCMD(HttpServletRequest req,
                               HttpServletResponse res) throws Exception{
        FSMainSetReportCoverAction action = new FSMainSetReportCoverAction();
        action.actionCMD(req, res);
    }
}
