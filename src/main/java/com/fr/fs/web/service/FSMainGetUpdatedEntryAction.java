package com.fr.fs.web.service;

import com.fr.fs.base.entity.UserEntryNotification;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.EntryControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.web.platform.entry.Entry;
import com.fr.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The entries a scheduled run updated for the current user and that are still in the directory.
 */
public class FSMainGetUpdatedEntryAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "get_updated_entry";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        List<UserEntryNotification> notifications = FSDAOManager.createSession().listByFieldValues(UserEntryNotification.class,
                Collections.singletonMap("username", ServiceUtils.getCurrentUserName(req)));
        Set<String> entryIDs = new LinkedHashSet<String>();
        for (UserEntryNotification notification : notifications) {
            entryIDs.add(notification.getEntryId());
        }
        JSONArray entries = new JSONArray();
        for (String entryID : entryIDs) {
            EntryTypeAndID entry = FSEntryService.dealWithEntryInfo(entryID);
            Entry en = EntryControl.getInstance().getEntry(entry.getType(), entry.getId());
            if (en != null) {
                entries.put(en.createJSONConfig());
            }
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(entries.toString());
        pw.flush();
        pw.close();
    }
}
