package com.fr.fs.web.service;

import com.fr.data.dao.DAOSession;
import com.fr.fs.base.entity.UserEntryNotification;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.EntryControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The current user visited the entry: it is no longer among his updated entries.
 */
public class FSMainEntryVisitedAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "entry_visited";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        EntryTypeAndID entry = FSEntryService.dealWithEntryInfo(WebUtils.getHTTPRequestParameter(req, "id"));
        if (EntryControl.getInstance().getEntry(entry.getType(), entry.getId()) == null) {
            throw new Exception("The entry or node doesn't exsit!");
        }
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("username", ServiceUtils.getCurrentUserName(req));
        fields.put("entryId", String.valueOf(entry.getType()) + entry.getId());
        DAOSession session = FSDAOManager.createSession();
        List<UserEntryNotification> notifications = session.listByFieldValues(UserEntryNotification.class, fields);
        for (UserEntryNotification notification : notifications) {
            session.deleteByPrimaryKey(UserEntryNotification.class, notification.getId());
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONObject().put("success", true).write(pw);
        pw.flush();
        pw.close();
    }
}
