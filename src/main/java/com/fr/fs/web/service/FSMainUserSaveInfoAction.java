package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Saves the real name, email and mobile given for the current user; the password is user_changepw's.
 */
public class FSMainUserSaveInfoAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "user_saveinfo";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        User user = UserControl.getInstance().getUser(ServiceUtils.getCurrentUserID(req));
        boolean success = false;
        if (user != null) {
            String realname = WebUtils.getHTTPRequestParameter(req, "realname");
            String email = WebUtils.getHTTPRequestParameter(req, "email");
            String mobile = WebUtils.getHTTPRequestParameter(req, "mobile");
            user.setRealname(realname != null ? realname : user.getRealname());
            user.setEmail(email != null ? email : user.getEmail());
            user.setMobile(mobile != null ? mobile : user.getMobile());
            success = FSConfig.getInstance().getControl().getUserDAO().updateInfo(user);
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONObject().put("success", success).write(pw);
        pw.flush();
        pw.close();
    }
}
