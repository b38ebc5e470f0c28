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
 * Drops all the current user's update notifications.
 */
public class FSMainIgnoreMsgAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "ignore_msg";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        DAOSession session = FSDAOManager.createSession();
        List<UserEntryNotification> notifications = session.listByFieldValues(UserEntryNotification.class,
                Collections.singletonMap("username", ServiceUtils.getCurrentUserName(req)));
        for (UserEntryNotification notification : notifications) {
            session.deleteByPrimaryKey(UserEntryNotification.class, notification.getId());
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONObject().put("success", true).write(pw);
        pw.flush();
        pw.close();
    }
}
