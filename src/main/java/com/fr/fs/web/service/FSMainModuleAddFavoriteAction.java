package com.fr.fs.web.service;

import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.FavoriteControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Adds an entry the current user may open to his favourites.
 */
public class FSMainModuleAddFavoriteAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "module_addfavorite";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userID = ServiceUtils.getCurrentUserID(req);
        EntryTypeAndID entry = FSEntryService.dealWithEntryInfo(WebUtils.getHTTPRequestParameter(req, "id"));
        if (!UserControl.getInstance().hasEntryPrivilege(userID, entry.getType(), entry.getId())) {
            throw new NoPrivilegeException();
        }
        if (EntryControl.getInstance().getEntry(entry.getType(), entry.getId()) == null) {
            throw new Exception("The entry or node doesn't exsit!");
        }
        FavoriteControl.getInstance().addFavorite(userID, entry);
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONObject().put("success", true).write(pw);
        pw.flush();
        pw.close();
    }
}
