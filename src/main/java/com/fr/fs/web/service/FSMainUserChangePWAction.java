package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.json.JSONObject;
import com.fr.privilege.PrivilegeManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMainUserChangePWAction extends ActionNoSessionCMD {
    public FSMainUserChangePWAction() {
    }

    public String getCMD() {
        return "user_changepw";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userid = ServiceUtils.getCurrentUserID(req);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        String username = WebUtils.getHTTPRequestParameter(req, "username");
        JSONObject responseJo = new JSONObject();
        boolean changeAdminUN = false;
        if(userid == UserControl.getInstance().getSuperManagerID() && username != null) {
            PrivilegeManager.getInstance().setRootManagerName(username);
            FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());
        }

        String oldPassword = WebUtils.getHTTPRequestParameter(req, "oldp");
        if(oldPassword != null) {
            String newpassword1 = WebUtils.getHTTPRequestParameter(req, "np");
            changeAdminUN = UserControl.getInstance().updatePassword(userid, oldPassword, newpassword1);
            if(changeAdminUN) {
                modifyUserInfo(req, res, newpassword1, username);
            }
        }

        responseJo.put("success", changeAdminUN);
        responseJo.write(writer);
        writer.flush();
        writer.close();
    }

    private void modifyUserInfo(HttpServletRequest req, HttpServletResponse res, String newpassword1, String username) throws Exception {
        UserInfo ui = new UserInfo(req);
        ui.setPassword(UserControl.getInstance().encodePassword(newpassword1, username));
        ui.dealBrowserCookies(res);
        ui = null;
    }
}
