/*
 * Handles "ah_loginui". If no platform system password has been set, it renders the system manager
 * setup page. Otherwise an authenticated request is redirected to its fr_from target when
 * isSameHostTarget accepts it, else to the configured forward URL, else shown an info page saying
 * it has logged in. An unauthenticated request gets the login page. isSameHostTarget accepts
 * relative targets and absolute http or https URLs whose host equals the request's server name.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
import com.fr.general.Inter;
import com.fr.privilege.Authentication;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginUIAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String name = FRContext.getCompanyName() + Inter.getLocText("FS-Frame-Simple_Platform");
        if(!PrivilegeManager.getInstance().hasSetFSSystemPW()) {
            HashMap templateConfigMap = new HashMap();
            templateConfigMap.put("company", name);
            templateConfigMap.put("isSupportFS", "false");
            WebUtils.writeOutTemplate("/com/fr/fs/web/system_manager_set.html", res, templateConfigMap);
        } else {
            Authentication auth = AuthenticationFactory.exAuth4CommonAccess(req);
            if(auth != null && auth.isAuthenticated()) {
                String fr_from = WebUtils.getHTTPRequestParameter(req, "fr_from");
                // fr_from is CJK-encoded both for the check and for the redirect, so the string
                // that was checked is the one sent.
                if(StringUtils.isNotEmpty(fr_from) && isSameHostTarget(req, CodeUtils.cjkEncode(fr_from))) {
                    res.sendRedirect(CodeUtils.cjkEncode(fr_from));
                } else if(StringUtils.isNotEmpty(PrivilegeManager.getInstance().getForwardUrl())) {
                    // The forward URL is rendered as a template before redirecting.
                    res.sendRedirect(TemplateUtils.render(PrivilegeManager.getInstance().getForwardUrl()));
                } else {
                    Map configMap = new HashMap();
                    configMap.put("fr_info", auth.getPrincipal() + " has Logged!");
                    WebUtils.writeOutTemplate("/com/fr/fs/web/platform/html/info.html", res, configMap);
                }
            } else {
                HashMap templateConfigMap = new HashMap();
                templateConfigMap.put("company", name);
                WebUtils.writeOutTemplate("/com/fr/fs/web/login.html", res, templateConfigMap);
            }

        }
    }

    public String getCMD() {
        return "ah_loginui";
    }

    /**
     * Any character below 0x20, such as a carriage return or line feed, makes the target
     * unacceptable.
     */
    private static boolean isSameHostTarget(HttpServletRequest req, String target) {
        for(int i = 0; i < target.length(); i++) {
            if(target.charAt(i) < 0x20) {
                return false;
            }
        }

        // Backslashes become slashes, so a target starting with two backslashes counts as the
        // scheme-relative "//host" form and is refused.
        String t = target.trim().replace('\\', '/');
        if(t.startsWith("//")) {
            return false;
        }

        // end becomes the index of the first '/', '?' or '#', or the full length when none occurs;
        // a scheme colon must come before it.
        int end = t.length();
        char[] delimiters = new char[]{'/', '?', '#'};
        for(int i = 0; i < delimiters.length; i++) {
            int idx = t.indexOf(delimiters[i]);
            if(idx >= 0 && idx < end) {
                end = idx;
            }
        }

        int colon = t.indexOf(':');
        if(colon < 0 || colon > end) {
            return true;
        }

        try {
            URL url = new URL(t);
            String protocol = url.getProtocol();
            // Any other scheme gives false, as does a string URL cannot parse, which is caught
            // below.
            if(!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                return false;
            }
            String host = url.getHost();
            // The host is compared case-insensitively with getServerName; the port is not
            // compared.
            return host != null && host.length() > 0 && host.equalsIgnoreCase(req.getServerName());
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
