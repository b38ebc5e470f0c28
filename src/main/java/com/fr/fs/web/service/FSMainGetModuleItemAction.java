package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One module of the current user, by its id.
 */
public class FSMainGetModuleItemAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "get_module_item";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userID = ServiceUtils.getCurrentUserID(req);
        long moduleID = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
        if (!UserControl.getInstance().hasModulePrivilege(userID, moduleID)) {
            throw new NoPrivilegeException();
        }
        JSONArray modules = ModuleControl.getInstance().getModulesInfo(userID);
        for (int i = 0; i < modules.length(); i++) {
            if (modules.getJSONObject(i).getLong("id") == moduleID) {
                PrintWriter pw = WebUtils.createPrintWriter(res);
                pw.print(modules.getJSONObject(i).toString());
                pw.flush();
                pw.close();
                return;
            }
        }
        throw new Exception("The module doesn't exist!");
    }
}
