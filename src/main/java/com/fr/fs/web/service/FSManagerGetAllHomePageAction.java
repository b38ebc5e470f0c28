/*
 * Returns, for "fs_get_all_homepages", a JSON array of all stored home pages in the order the home
 * page control sorts them, with a built-in default entry appended. Callers without module
 * privilege 14 get NoPrivilegeException. The default entry is built from system attributes rather
 * than storage, and its id 0 is the id that the "fs_set_homepage_url" command treats as the system
 * default.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.control.HomePageControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerGetAllHomePageAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "fs_get_all_homepages";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(uid, 14L)) {
            throw new NoPrivilegeException();
        } else {
            PrintWriter writer = WebUtils.createPrintWriter(res);
            JSONArray homepagearray = HomePageControl.getInstance().getAllHomePageSortedInfo();
            // Appended after the sorted pages, so the default is always the last element.
            homepagearray.put(this.getDefaultHomePage());
            writer.print(homepagearray.toString());
            writer.flush();
            writer.close();
        }
    }

    /**
     * Builds an entry with id and value 0, localized text, a "url" object holding the pc, pad and
     * phone URLs from the system attributes, sort index 0 and an empty description.
     */
    private JSONObject getDefaultHomePage() throws Exception {
        JSONObject jo = new JSONObject();
        JSONObject joValue = new JSONObject();
        jo.put("id", 0L);
        jo.put("value", 0L);
        jo.put("text", Inter.getLocText("FS-Setting-Default_HomePage"));
        joValue.put("pcUrl", FSConfig.getInstance().getSystemAttr().getHomePageURL());
        joValue.put("padUrl", FSConfig.getInstance().getSystemAttr().getHomePageURL4Pad());
        joValue.put("phoneUrl", FSConfig.getInstance().getSystemAttr().getHomePageURL4Phone());
        jo.put("url", joValue);
        jo.put("sortindex", 0);
        jo.put("description", "");
        return jo;
    }
}
