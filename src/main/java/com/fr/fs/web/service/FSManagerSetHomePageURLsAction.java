/*
 * Handles "fs_set_homepage_url" for users with module privilege 14. The "UrlList" parameter is a
 * JSON object keyed by home page id, and each value holds pcUrl, padUrl and phoneUrl. Key 0
 * updates the system default URLs and writes the configuration at once. Any other id loads the
 * stored home page, sets its three URLs and saves it. The loop stops at the first failed save. Any
 * exception, such as a missing UrlList or a non-numeric key, makes the reply success false, and
 * entries handled before it stay applied.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.HomePage;
import com.fr.fs.control.HomePageControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerSetHomePageURLsAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "fs_set_homepage_url";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(uid, 14L)) {
            throw new NoPrivilegeException();
        } else {
            String urlList = WebUtils.getHTTPRequestParameter(req, "UrlList");
            JSONObject result = new JSONObject();

            try {
                JSONObject urlListJO = new JSONObject(urlList);
                Iterator iterator = urlListJO.keys();
                // Starts true and turns false at the first failed save; the check at the loop's
                // end then stops processing.
                boolean flag = true;

                while(iterator.hasNext()) {
                    String key = (String)iterator.next();
                    JSONObject valueJO = urlListJO.getJSONObject(key);
                    // These empty defaults are kept only when the value for the key is null.
                    String pcUrl = "";
                    String padUrl = "";
                    String phoneUrl = "";
                    if(valueJO != null) {
                        pcUrl = valueJO.getString("pcUrl");
                        padUrl = valueJO.getString("padUrl");
                        phoneUrl = valueJO.getString("phoneUrl");
                    }

                    // For example {"0":{...},"12":{...}}: key "12" parses to 12 and takes the
                    // stored home page branch, while a key such as "abc" throws
                    // NumberFormatException, which is caught below.
                    long id = Long.parseLong(key);
                    // id 0 stands for the system default home page
                    if(id == 0L) {
                        FSConfig.getInstance().getSystemAttr().setHomePageURL(pcUrl);
                        FSConfig.getInstance().getSystemAttr().setHomePageURL4Phone(phoneUrl);
                        FSConfig.getInstance().getSystemAttr().setHomePageURL4Pad(padUrl);
                        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
                    } else {
                        HomePage homePage = HomePageControl.getInstance().getHomePage(id);
                        homePage.setUrl(pcUrl);
                        homePage.setUrl4Phone(phoneUrl);
                        homePage.setUrl4Pad(padUrl);
                        // Saves run only while flag is still true, because the loop breaks once it
                        // is false, so flag here equals this save's result.
                        flag = flag & HomePageControl.getInstance().saveOrUpdateHomePage(homePage);
                    }

                    if(!flag) {
                        break;
                    }
                }

                result.put("success", flag);
            } catch (Exception e) {
                result.put("success", false);
            }

            PrintWriter writer = WebUtils.createPrintWriter(res);
            writer.print(result.toString());
            writer.flush();
            writer.close();
        }
    }
}
