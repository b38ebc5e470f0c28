/*
 * Handles the "user_changepw" command for the current user, in two independent steps. If that user
 * is the super manager and a username was sent, the root manager name is changed and the privilege
 * settings are written back. If an old password was sent, the password is updated and, on success,
 * the browser cookies are refreshed with the newly encoded password. The JSON reply's "success"
 * flag reflects only the password update.
 */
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
    public String getCMD() {
        return "user_changepw";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userid = ServiceUtils.getCurrentUserID(req);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        String username = WebUtils.getHTTPRequestParameter(req, "username");
        JSONObject responseJo = new JSONObject();
        boolean passwordChanged = false;
        // The rename is saved before, and apart from, the password step, so it persists even when
        // the password change fails or is not requested.
        if(userid == UserControl.getInstance().getSuperManagerID() && username != null) {
            PrivilegeManager.getInstance().setRootManagerName(username);
            FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());
        }

        String oldPassword = WebUtils.getHTTPRequestParameter(req, "oldp");
        // Without "oldp" no update is attempted and the reply reports success false.
        if(oldPassword != null) {
            String newPassword = WebUtils.getHTTPRequestParameter(req, "np");
            passwordChanged = UserControl.getInstance().updatePassword(userid, oldPassword, newPassword);
            if(passwordChanged) {
                modifyUserInfo(req, res, newPassword, username);
            }
        }

        responseJo.put("success", passwordChanged);
        responseJo.write(writer);
        writer.flush();
        writer.close();
    }

    /**
     * Builds user info from the request, stores the new password encoded together with the given
     * username, and lets it rewrite the browser cookies so they carry the changed password.
     */
    private void modifyUserInfo(HttpServletRequest req, HttpServletResponse res, String newPassword, String username) throws Exception {
        UserInfo ui = new UserInfo(req);
        ui.setPassword(UserControl.getInstance().encodePassword(newPassword, username));
        ui.dealBrowserCookies(res);
    }
}
