package com.fr.fs.web.service;

import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The current user's own info, without the password; the super manager has only his name.
 */
public class FSMainUserGetInfoAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "user_getinfo";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userID = ServiceUtils.getCurrentUserID(req);
        User user = UserControl.getInstance().getUser(userID);
        if (user == null) {
            user = new User(userID);
            user.setUsername(ServiceUtils.getCurrentUserName(req));
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(user.createJSONConfig().toString());
        pw.flush();
        pw.close();
    }
}
