package com.fr.fs.web.service;

import com.fr.fs.base.entity.UserInfo;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Signs out: ends the session, clears the remember-me cookies and answers the login page URL.
 */
public class LogoutAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "logout";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        HttpSession session = req.getSession(false);
        if (session != null) {
            session.invalidate();
        }
        new UserInfo(ServiceUtils.noAuthenticatedUser, null, null, false).dealBrowserCookies(res);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(WebUtils.createServletURL(req) + "?op=fr_auth&cmd=ah_loginui");
        writer.flush();
        writer.close();
    }
}
