/*
 * Checks whether the current request may open a report or form template and returns a privilege
 * vote. filter resolves the login, takes the entry path from the reportlet or formlet parameter
 * (or each entry in a reportlets JSON array), and picks a view or write check from the op
 * parameter. access does the check: it normalizes the path and looks for a role template privilege
 * whose path covers it and whose matching flag is set. A denied request then gets one more chance
 * through the session's no-check hyperlink record.
 */
package com.fr.fs.privilege.auth;

import com.fr.data.NetworkHelper;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.service.AbstractFSAuthService;
import com.fr.general.FRLogger;
import com.fr.general.privilege.NoCheckHyperLinkSessionAttribute;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 拦截权限的方法。
 */
public class AuthorityControlFilter extends BasePrivilegeFilter{

    /**
     * 校验当前请求的模板权限.
     *
     * @param request 请求
     * @return 权限校验结果
     */
    @Override
    public PrivilegeVote filter(HttpServletRequest request) {
        // Tries the existing authentication first; if there is none, dealCookie is run on the
        // request and the lookup is retried, and any failure is swallowed, so a missing login just
        // leaves authentication null.
        FSAuthentication authentication = FSAuthenticationManager.exAuth4FineServer(request);
        if (authentication == null) {
            try {
                AbstractFSAuthService.dealCookie(request, null);
                authentication = FSAuthenticationManager.exAuth4FineServer(request);
            } catch (Exception e) {
                //doNothing
            }
        }
        // A reportlet parameter takes precedence over a formlet parameter.
        String entryPath = NetworkHelper.getHTTPRequestParameter(request, "reportlet");
        if (entryPath == null) {
            entryPath = NetworkHelper.getHTTPRequestParameter(request, "formlet");
        }
        int type = createCheckType(request);
        // Without a single entry path the request must carry a reportlets JSON array; an empty
        // value is refused at once, and malformed JSON is logged and refused.
        if (entryPath == null) {
            boolean checkSuccess = true;
            //判断联动参数报表块中是否全部都存在权限
            try {
                String paras =  NetworkHelper.getHTTPRequestParameter(request, "reportlets");

                if (StringUtils.isEmpty(paras)){
                    return PrivilegeVoteImpls.MP_AUTH_ERROR;
                }
                checkSuccess = hasReportletsPrivilege(authentication, type, paras);

            } catch (JSONException e) {
                FRLogger.getLogger().error(e.getMessage());
                return PrivilegeVoteImpls.MP_AUTH_ERROR;
            }
            // When the reportlets check fails, control falls through to access with a null
            // entryPath: no login gives MP_AUTH_ERROR, the super manager gets SUCCESS, and other
            // users get MP_ROLE_ERROR before the hyperlink fallback.
            if(checkSuccess){
                return PrivilegeVoteImpls.SUCCESS;
            }
        }
        PrivilegeVote vote = access(authentication, entryPath, type);

        // Any denial, whatever its kind, is replaced by the outcome of the no-check hyperlink
        // test.
        if (!vote.isPermitted()) {
            return isHyperLinkNoCheck(request, authentication);
        }
        return vote;
    }

    /**
     * 判断是否拥有联动参数报表块的权限。
     */
    private boolean hasReportletsPrivilege(FSAuthentication authentication, int type, String paras) throws JSONException {
            // paras must be an array of objects whose values are entry paths; e.g.
            // [{"a":"x/a.cpt"},{"b":"y/b.cpt"}] gives two access checks. The first denial returns
            // false, and an empty array or objects without keys leave checked false, so a request
            // naming no entries is not approved.
            JSONArray reportlets = new JSONArray(paras);
            boolean checked = false;
            for (int i = 0; i < reportlets.length(); i++){
                JSONObject o = reportlets.getJSONObject(i);
                Iterator iterator = o.keys();

                while (iterator.hasNext()){
                    String key = (String) iterator.next();

                    String entryPath = String.valueOf(o.get(key));
                    PrivilegeVote vote = access(authentication, entryPath, type);

                    if (!vote.isPermitted()) {
                        return false;
                    }
                    checked = true;
                }
            }
            return checked;
    }


    /**
     * 超链免检
     */
    protected PrivilegeVote isHyperLinkNoCheck(HttpServletRequest request, FSAuthentication authentication) {
        String entryPath = NetworkHelper.getHTTPRequestParameter(request, "reportlet");
        if (entryPath == null) {
            entryPath = NetworkHelper.getHTTPRequestParameter(request, "formlet");
        }
        // getSession(true) creates a session when none exists, so the attribute lookup always has
        // a session to read.
        HttpSession session = request.getSession(true);
        NoCheckHyperLinkSessionAttribute hyperlinkinfo = (NoCheckHyperLinkSessionAttribute) session.getAttribute("fr_nocheck_hyperlinkinfo");
        // 超链免检，判断登陆用户名和session里的用户名是否一致
        if(hyperlinkinfo != null && hyperlinkinfo.isOneOfTheHyperlinks(entryPath)){
            long checkResult = hyperlinkinfo.checkAlive((String)session.getAttribute("fr_username"), NetworkHelper.getHTTPRequestParameter(request, "op"), entryPath);
                // A positive result is used as a millisecond time: with a timeout of 30000, a
                // value from 10 s ago gives SUCCESS and one from 40 s ago gives MP_AUTH_TIMEOUT;
                // zero or below falls through to the errors below.
                if(checkResult > 0){
                    if((System.currentTimeMillis() - checkResult) <= getTimeout()){
                        return PrivilegeVoteImpls.SUCCESS;
                    }else{
                        return PrivilegeVoteImpls.MP_AUTH_TIMEOUT;
                    }
                }
        }
        // Separates a logged-in user without the needed role from a request with no login at all.
        if(authentication != null){
            return PrivilegeVoteImpls.MP_ROLE_ERROR;
        }else{
            return PrivilegeVoteImpls.MP_AUTH_ERROR;
        }
    }

    private static int createCheckType(HttpServletRequest request) {
        String op = null;

        // If reading op fails, op stays null and the view check is used.
        try {
            op = NetworkHelper.getHTTPRequestParameter(request, "op");
        } catch (Exception e) {
            // ignore
        }

        // 2: 填报权限, 0: 查看权限
        if ("write".equalsIgnoreCase(op) || "form".equalsIgnoreCase(op)) {
            return 2;
        } else {
            return 0;
        }
    }

    private PrivilegeVote access(FSAuthentication authentication, String entryPath, int checkType) {
        if(authentication == null){
            return PrivilegeVoteImpls.MP_AUTH_ERROR;
        }

        long userId = authentication.getUserInfo().getId();

        // The super manager skips both the privilege lookup and path normalization.
        if (userId == UserControl.getInstance().getSuperManagerID()) {
            return PrivilegeVoteImpls.SUCCESS;
        }
        Set<RoleTemplatePrivilege> templatePrivileges = new HashSet<RoleTemplatePrivilege>();

        // If the lookup throws, the error is logged and the set stays empty, so the user ends with
        // MP_ROLE_ERROR.
        try {
            templatePrivileges = UserControl.getInstance().getAllTemplatePrivileges(userId);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        entryPath = normalizeEntryPath(entryPath);  //防止多个"/"的情况
        if (entryPath == null) {
            return PrivilegeVoteImpls.MP_ROLE_ERROR;
        }
        // Privileges are scanned in set order and the first one that covers the path and has the
        // needed flag wins; a covering privilege without the flag does not end the search, and
        // check types other than 0 and 2 never match.
        for (RoleTemplatePrivilege templatePrivilege : templatePrivileges) {
			if (isUnderPrivilegePath(entryPath, templatePrivilege.getPath())) {
                switch (checkType) {
                    case 0:
                        if (templatePrivilege.getPage() == 1L) {
                            return PrivilegeVoteImpls.SUCCESS;
                        }

                        break;
                    case 2:
                        if (templatePrivilege.getWrite() == 1L) {
                            return PrivilegeVoteImpls.SUCCESS;
                        }

                        break;
                }
            }
        }

        return PrivilegeVoteImpls.MP_ROLE_ERROR;
    }

    private static String normalizeEntryPath(String path) {
        if (path == null) {
            return null;
        }
        // e.g. "\a//./b/../c.cpt" becomes "a/c.cpt": backslashes turn into slashes, empty and "."
        // segments are dropped, and ".." removes the previous segment.
        String[] segments = path.replace('\\', '/').split("/");
        List<String> parts = new ArrayList<String>();
        for (String segment : segments) {
            if (segment.length() == 0 || ".".equals(segment)) {
                continue;
            }
            if ("..".equals(segment)) {
                // A ".." with nothing left to remove makes the whole path invalid, e.g. "../x.cpt"
                // gives null.
                if (parts.isEmpty()) {
                    return null;
                }
                parts.remove(parts.size() - 1);
            } else {
                parts.add(segment);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    private static boolean isUnderPrivilegePath(String entryPath, String privilegePath) {
        // The prefix must end on a segment boundary: "a/b.cpt" is under "a" because the next char
        // is '/', but "ab.cpt" is not.
        if (privilegePath == null || !entryPath.startsWith(privilegePath)) {
            return false;
        }
        // An empty privilege path covers every entry; an exact match or a privilege path ending in
        // "/" is accepted without checking the next character.
        if (privilegePath.length() == 0 || entryPath.length() == privilegePath.length() || privilegePath.endsWith("/")) {
            return true;
        }
        return entryPath.charAt(privilegePath.length()) == '/';
    }

    @Override
    public int getID() {
        return 1;
    }
}
