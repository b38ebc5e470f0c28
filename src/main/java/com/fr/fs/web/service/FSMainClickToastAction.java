package com.fr.fs.web.service;

import com.fr.data.dao.DAOSession;
import com.fr.fs.base.entity.UserEntryNotification;
import com.fr.fs.dao.FSDAOManager;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The current user clicked the toast: it is not shown again for the entries updated so far, which
 * stay among his updated entries.
 */
public class FSMainClickToastAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "click_toast";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        DAOSession session = FSDAOManager.createSession();
        List<UserEntryNotification> notifications = session.listByFieldValues(UserEntryNotification.class,
                Collections.singletonMap("username", ServiceUtils.getCurrentUserName(req)));
        boolean success = true;
        for (UserEntryNotification notification : notifications) {
            notification.setToastClicked(true);
            success &= session.saveOrUpdate(notification);
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONObject().put("success", success).write(pw);
        pw.flush();
        pw.close();
    }
}
