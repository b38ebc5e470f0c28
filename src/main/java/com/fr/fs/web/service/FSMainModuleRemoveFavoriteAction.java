package com.fr.fs.web.service;

import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.FavoriteControl;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Removes an entry from the current user's favourites; success tells whether it was there.
 */
public class FSMainModuleRemoveFavoriteAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "module_removefavorite";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        EntryTypeAndID entry = FSEntryService.dealWithEntryInfo(WebUtils.getHTTPRequestParameter(req, "id"));
        if (EntryControl.getInstance().getEntry(entry.getType(), entry.getId()) == null) {
            throw new Exception("The entry or node doesn't exsit!");
        }
        boolean removed = FavoriteControl.getInstance().removeFavorite(ServiceUtils.getCurrentUserID(req), entry);
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONObject().put("success", removed).write(pw);
        pw.flush();
        pw.close();
    }
}
