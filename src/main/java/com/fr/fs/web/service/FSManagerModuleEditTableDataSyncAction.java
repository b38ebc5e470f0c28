/*
 * Handles "editTabledataSync" for users with module privilege 3. It loads table-data sync settings
 * from the JSON in the "res" parameter into the shared table-data DAO control, when that parameter
 * is present. The configuration is switched to that control only if sync has been set. The reply
 * is a JSON success flag, and the configuration resource is written afterwards.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleEditTableDataSyncAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "editTabledataSync";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(uid, 3L)) {
            throw new NoPrivilegeException();
        } else {
            String jsonText = WebUtils.getHTTPRequestParameter(req, "res");
            TableDataDAOControl tdc = TableDataDAOControl.getInstance();
            // Without "res", the singleton keeps whatever settings it already holds, so the check
            // below may still pass.
            if (jsonText != null) {
                tdc.parseJSON(new JSONObject(jsonText));
            }

            // When this is false the control is not installed, but the configuration is still
            // written below.
            boolean success = tdc.hasSetTableDataSync();
            if (success) {
                success = FSConfig.getInstance().setControl(tdc);
            }

            PrintWriter pw = WebUtils.createPrintWriter(res);
            JSONObject response = new JSONObject();
            response.put("success", success);
            response.write(pw);
            pw.flush();
            pw.close();
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        }
    }
}
