/*
 * Serves the "fs" op that opens the platform main page. process initialises platform data, syncs
 * the user id, records a sign-in for a session with a user name and drops any saved "originalURL"
 * from the session. It then renders the page if the platform vote permits or the request carries a
 * root authentication. Otherwise it redirects to the "fr_auth" login UI, passing the current URL
 * and query as the fr_from return target. init fills the template parameters with the home page
 * URL, theme tags and a platform flag, and picks the normal or debug template.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.FSContext;
import com.fr.fs.FSRegisterForBI;
import com.fr.fs.FSTheme;
import com.fr.fs.basic.Theme;
import com.fr.fs.control.UserControl;
import com.fr.general.FArray;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.stable.StringUtils;
import com.fr.web.utils.WebUtils;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FSOpenEntryService extends AbstractFSAuthService {
    /**
     * Passed to setDateHeader as milliseconds since the epoch, so the Expires header holds a date
     * just before 1970 and the page is already expired.
     */
    private int expires = -10;

    public String actionOP() {
        return "fs";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String suffix) throws Exception {
        FSContext.initData();
        this.syncUserID(req);
        this.recordSignIn(req);
        req.getSession(true).removeAttribute("originalURL");
        PrivilegeVote vote = this.getFSVote(req, res);
        Authentication auth = AuthenticationFactory.exAuth4CommonAccess(req);
        // A root authentication lets the page through even when the vote denies it.
        if(vote.isPermitted() || auth != null && auth.isRoot()) {
            this.init(req, res);
        } else {
            String url = WebUtils.createServletURL(req);
            res.sendRedirect(url + "?op=fr_auth&cmd=ah_loginui&fr_from=" + URLEncoder.encode(url + "?" + req.getQueryString(), "UTF-8"));
        }

    }

    /**
     * Skips logging when the session has no user name; otherwise it records the client IP, the
     * user name and the department/post text, which is empty when there is none.
     */
    private void recordSignIn(HttpServletRequest req) throws Exception {
        HttpSession session = req.getSession();
        String ip = WebUtils.getIpAddr(req);
        String username = PrivilegeInfoSessionMananger.getCurrentUserName(session);
        if(username == null) {
            return;
        }

        FArray array = PrivilegeInfoSessionMananger.getCurrentDepartmentAndPost(session);
        String deptAndPostNameStr = array == null?"":array.toString();
        FRContext.getLogger().getRecordManager().recordFSInfo(ip, username, deptAndPostNameStr);
    }

    /**
     * The three headers together keep browsers and proxies from caching the page; the parameters
     * start from the configuration's map for this display name and user id.
     */
    protected void init(HttpServletRequest req, HttpServletResponse res) throws Exception {
        res.setHeader("Pragma", "No-cache");
        res.setHeader("Cache-Control", "no-cache, no-store");
        res.setDateHeader("Expires", this.expires);
        String userName = this.getUserShowName(req);
        long userID = ServiceUtils.getCurrentUserID(req);
        Map parameterMap = FSConfig.getInstance().getFSParaMap(userName, userID);
        // The home page URL is resolved per user and device, with the check timestamp from
        // getCheckTimestamp.
        parameterMap.put("homePageUrl", UserControl.getInstance().getHomePageURL(userID, this.getCheckTimestamp(req), WebUtils.getDevice(req)));
        parameterMap.put("ThemeSrc", this.loadFSTheme(req));
        parameterMap.put("isPlatForm", !FSRegisterForBI.isSupportFS());
        WebUtils.writeOutTemplate(this.searchTemplatePath(req), res, parameterMap);
    }

    /**
     * Returns an empty string unless the theme is custom. A custom theme is loaded by name, and a
     * script or stylesheet tag is emitted only for a non-empty path, each pointing at the
     * servlet's op=resource endpoint.
     */
    private String loadFSTheme(HttpServletRequest req) {
        String themeHtml = "";
        Theme theme = FSConfig.getInstance().getTheme();
        if(theme.isCustom()) {
            FSTheme.getInstance().loadThemeByName(theme);
            String js = theme.getJavaScriptPath();
            String css = theme.getStylePath();
            String url = WebUtils.createServletURL(req);
            if(StringUtils.isNotEmpty(js)) {
                themeHtml = themeHtml + "<script type=\"text/javascript\" src=\"" + url + "?op=resource&resource=" + js + "\"></script>";
            }

            if(StringUtils.isNotEmpty(css)) {
                themeHtml = themeHtml + "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + url + "?op=resource&resource=" + css + "\"/>";
            }
        }

        return themeHtml;
    }

    protected String searchTemplatePath(HttpServletRequest req) {
        // Only the exact value "true" selects the debug template.
        return "true".equals(WebUtils.getHTTPRequestParameter(req, "debug"))?"/com/fr/fs/web/frame/fs_debug.html":"/com/fr/fs/web/frame/fs.html";
    }

    /**
     * Returns the current time as Date.toString text, or an empty string when "notchecked" parses
     * as true, which Boolean.parseBoolean does case-insensitively.
     */
    protected String getCheckTimestamp(HttpServletRequest req) {
        String timestamp = Calendar.getInstance().getTime().toString();
        if(Boolean.parseBoolean(WebUtils.getHTTPRequestParameter(req, "notchecked"))) {
            timestamp = "";
        }

        return timestamp;
    }
}
