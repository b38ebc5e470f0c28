package com.fr.fs.web.service;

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
 * Whether the current user has updated entries whose toast he has not clicked yet.
 */
public class FSMainCheckToastAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "check_toast";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        List<UserEntryNotification> notifications = FSDAOManager.createSession().listByFieldValues(UserEntryNotification.class,
                Collections.singletonMap("username", ServiceUtils.getCurrentUserName(req)));
        boolean toast = false;
        for (UserEntryNotification notification : notifications) {
            toast |= !notification.isToastClicked();
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONObject().put("toast", toast).write(pw);
        pw.flush();
        pw.close();
    }
}
