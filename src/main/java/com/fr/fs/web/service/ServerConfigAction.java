package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An fr_server action: answers only the super manager or a signed-in user holding the server
 * settings module, with the JSON that the action makes.
 */
public abstract class ServerConfigAction extends ActionNoSessionCMD {
    public static final long SERVER_CONFIG_MODULE_ID = 7L;

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(req);
        if (uid == ServiceUtils.noAuthenticatedUser || !UserControl.getInstance().hasModulePrivilege(uid, SERVER_CONFIG_MODULE_ID)) {
            throw new NoPrivilegeException();
        }
        Object result = doAction(req);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(result);
        writer.flush();
        writer.close();
    }

    /**
     * The JSON object or array to answer.
     */
    protected abstract Object doAction(HttpServletRequest req) throws Exception;

    /**
     * Stores the settings in their env resource and answers whether that worked.
     */
    protected static JSONObject save() throws Exception {
        return new JSONObject().put("success", FRContext.getCurrentEnv().writeResource(ConfigManager.getInstance()));
    }
}
