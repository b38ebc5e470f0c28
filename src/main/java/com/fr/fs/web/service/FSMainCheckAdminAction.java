package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Whether the current user is the super manager.
 */
public class FSMainCheckAdminAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "check_admin";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONObject().put("isAdmin", ServiceUtils.getCurrentUserID(req) == UserControl.getInstance().getSuperManagerID()).write(pw);
        pw.flush();
        pw.close();
    }
}
