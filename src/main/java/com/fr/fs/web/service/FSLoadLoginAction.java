package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Signs on with fr_username and fr_password (fr_remember=true keeps the user in the browser's
 * cookies): answers the platform page URL, or {"fail":true} where the name or password is wrong.
 */
public abstract class FSLoadLoginAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String username = WebUtils.getHTTPRequestParameter(req, "fr_username");
        String password = WebUtils.getHTTPRequestParameter(req, "fr_password");
        boolean rememberMe = Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "fr_remember"));
        boolean success = dealLoginInfo(req, res, username, password, rememberMe);
        PrintWriter writer = createWriter(res);
        if (success) {
            signOnSuccess(req, res, writer, WebUtils.createServletURL(req) + "?op=fs");
        } else {
            writer.print("{\"fail\":true}");
        }
        writer.flush();
        writer.close();
    }

    protected void signOnSuccess(HttpServletRequest req, HttpServletResponse res, PrintWriter writer, String url) throws IOException {
        writer.print(url);
    }

    protected PrintWriter createWriter(HttpServletResponse res) throws Exception {
        return WebUtils.createPrintWriter(res);
    }

    protected boolean dealLoginInfo(HttpServletRequest req, HttpServletResponse res, String un, String pwd, boolean rememberMe) throws Exception {
        return AbstractFSAuthService.dealLoginInfo(req, res, un, pwd, rememberMe);
    }
}
