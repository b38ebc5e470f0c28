/*
 * Handles "closeTableDataSync" for users with module privilege 3. It switches the platform
 * configuration's data control to the HSQLDB control, replies with the outcome as a JSON success
 * flag, and then writes the configuration resource.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleCloseTableDataSyncAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "closeTableDataSync";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(uid, 3L)) {
            throw new NoPrivilegeException();
        } else {
            JSONObject responseJo = new JSONObject();
            responseJo.put("success", FSConfig.getInstance().setControl(HSQLDBDAOControl.getInstance()));
            PrintWriter pw = WebUtils.createPrintWriter(res);
            responseJo.write(pw);
            pw.flush();
            pw.close();
            // Runs after the reply is flushed and closed, whatever the success value was.
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        }
    }
}
