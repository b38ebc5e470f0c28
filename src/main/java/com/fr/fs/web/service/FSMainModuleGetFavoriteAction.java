package com.fr.fs.web.service;

import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.FavoriteControl;
import com.fr.fs.web.platform.entry.Entry;
import com.fr.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The current user's favourite entries that are still in the directory.
 */
public class FSMainModuleGetFavoriteAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "module_getfavorite";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        JSONArray entries = new JSONArray();
        for (EntryTypeAndID favorite : FavoriteControl.getInstance().getFavorites(ServiceUtils.getCurrentUserID(req))) {
            Entry en = EntryControl.getInstance().getEntry(favorite.getType(), favorite.getId());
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
