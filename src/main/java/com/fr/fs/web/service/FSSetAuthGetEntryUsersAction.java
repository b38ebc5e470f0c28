package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.base.FSPrivilegeTools;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The users who may see the entry given by id (its type digit then its id, e.g. "15").
 */
public class FSSetAuthGetEntryUsersAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getentryusers";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(uid, 3L)) {
            throw new NoPrivilegeException();
        }
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(FSPrivilegeTools.getInstance().getEntryUsers(id));
        pw.flush();
        pw.close();
    }
}
