package com.fr.mobile.service;

import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Mobile service. The app calls it before it signs on (login), so it is open like the login
 * service; the actions that need a user find him themselves.
 */
public class FSMobileService extends NoSessionIDService {
    public static final String OP = "fs_mobile";

    private ActionNoSessionCMD[] actions = {
            new FSMobileLoginAction(),
            new FSMobileUserDeviceInfoAction(),
            new FSMobileUploadAttachAction(),
            new FSMobileGetCoverSubEntriesAction(),
            new FSMobileGetReportCoverAction(),
            new FSMobileSetReportCoverAction()
    };

    public String actionOP() {
        return OP;
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
