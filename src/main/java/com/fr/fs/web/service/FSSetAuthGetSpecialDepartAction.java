/*
 * Handles "auth_getspecialdepart" for users with module privilege 3, replying with department info
 * as a JSON array. Before reading, it asks the plugin-registered DB cache processor, if any, to
 * reinitialise its department cache. With grade authority off, all departments are returned. With
 * it on, only the departments the department control allows for the current user are returned.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.fun.PlatformDBCacheProcessor;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSetAuthGetSpecialDepartAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getspecialdepart";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(uid, 3L)) {
            throw new NoPrivilegeException();
        } else {
            this.extraReInit();
            JSONArray responseAry;
            if (!FSConfig.getInstance().getAuthorizeAttr().isGradeAuthority()) {
                responseAry = DepartmentControl.getInstance().getAllDepartmentInfo(false);
            } else {
                responseAry = DepartmentControl.getInstance().getDepartmentInfoPrivilege(uid, false);
            }

            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.print(responseAry.toString());
            pw.flush();
            pw.close();
        }
    }

    /**
     * Does nothing when no cache processor is registered with the plugin class manager.
     */
    private void extraReInit() {
        PlatformDBCacheProcessor processor = ExtraPlatformClassManager.getInstance().getDbCacheProcessor();
        if (processor != null) {
            processor.reinitDepartmentCache();
        }

    }
}
