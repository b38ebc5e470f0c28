/*
 * Handles "auth_getTemplatePrivilege" for users with module privilege 18. It first reinitialises
 * the role cache of any plugin-provided DB cache processor. It then reports the current privilege
 * filter's ID as "rType", and when that ID is 2 it also reports the filter's key URL.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.fun.PlatformDBCacheProcessor;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.privilege.auth.DigitalSignPrivilegeFilter;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSetAuthGetTemplatePrivilegeAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(uid, 18L)) {
            throw new NoPrivilegeException();
        } else {
            this.extraReInit();
            PrivilegeFilter filter = PrivilegeManager.getInstance().getPrivilegeFilter();
            // Stays -1 when no filter is configured, so the reply is just {"rType":-1}.
            int rType = -1;
            if (filter != null) {
                rType = filter.getID();
            }

            JSONObject jo = new JSONObject();
            jo.put("rType", rType);
            // The cast relies on the filter with ID 2 being a DigitalSignPrivilegeFilter.
            if (rType == 2) {
                jo.put("keyUrl", ((DigitalSignPrivilegeFilter)filter).getKeyURL());
            }

            PrintWriter pw = WebUtils.createPrintWriter(res);
            // print(Object) writes the object's toString text, which is the JSON form.
            pw.print(jo);
            pw.flush();
            pw.close();
        }
    }

    public String getCMD() {
        return "auth_getTemplatePrivilege";
    }

    /**
     * Does nothing when no cache processor is registered with the plugin class manager.
     */
    private void extraReInit() {
        PlatformDBCacheProcessor processor = ExtraPlatformClassManager.getInstance().getDbCacheProcessor();
        if (processor != null) {
            processor.reinitRoleCache();
        }

    }
}
