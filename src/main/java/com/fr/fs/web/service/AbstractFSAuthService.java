package com.fr.fs.web.service;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.fs.privilege.base.FSPrivilegeVote;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.NoSessionIDService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A service for users signed on to the platform, and the sign-on itself.
 */
public abstract class AbstractFSAuthService extends NoSessionIDService {
    /**
     * Signs on the user remembered by the browser where the session has no platform user yet.
     */
    protected void syncUserID(HttpServletRequest req) throws Exception {
        if (FSAuthenticationManager.exAuth4FineServer(req) == null) {
            dealCookie(req, null);
        }
    }

    /**
     * Permits a request whose session has a platform user.
     */
    protected PrivilegeVote getFSVote(HttpServletRequest req, HttpServletResponse res) {
        return FSAuthenticationManager.exAuth4FineServer(req) != null ? PrivilegeVoteImpls.SUCCESS : FSPrivilegeVote.FS_AUTH_ERROR;
    }

    /**
     * The real name of the signed-on user, else the user name.
     */
    protected String getUserShowName(HttpServletRequest req) throws Exception {
        FSAuthentication auth = FSAuthenticationManager.exAuth4FineServer(req);
        if (auth == null) {
            return StringUtils.EMPTY;
        }
        User user = auth.isRoot() ? null : UserControl.getInstance().getUser(auth.getUserInfo().getId());
        return user != null && StringUtils.isNotEmpty(user.getRealname()) ? user.getRealname() : auth.getPrincipal();
    }

    /**
     * Signs on the user of the remember-me cookies, where their encoded password is still right.
     */
    public static void dealCookie(HttpServletRequest req, HttpServletResponse res) throws Exception {
        UserInfo remembered = new UserInfo(req);
        if (remembered.isRememberMe()) {
            signOn(req, remembered.getUsername(), remembered.getPassword(), true);
        }
    }

    /**
     * Signs on with the password, and writes or clears the remember-me cookies.
     */
    public static boolean dealLoginInfo(HttpServletRequest req, HttpServletResponse res, String username, String password, boolean rememberMe) throws Exception {
        if (!signOn(req, username, password, false)) {
            return false;
        }
        String encoded = UserControl.getInstance().encodePassword(password, username);
        new UserInfo(ServiceUtils.getCurrentUserID(req), username, encoded, rememberMe).dealBrowserCookies(res);
        return true;
    }

    /**
     * Signs on with the password, without cookies.
     */
    public static boolean dealMobileLoginInfo(HttpServletRequest req, HttpServletResponse res, String username, String password) throws Exception {
        return signOn(req, username, password, false);
    }

    /**
     * Puts the authentication of the root manager, or of the platform user, in the session where
     * the password, given encoded or not, is theirs; answers whether it did.
     */
    private static boolean signOn(HttpServletRequest req, String username, String password, boolean encoded) throws Exception {
        UserControl control = UserControl.getInstance();
        PrivilegeManager manager = PrivilegeManager.getInstance();
        long id;
        if (manager.hasSetFSSystemPW() && ComparatorUtils.equals(username, manager.getRootManagerName())) {
            String rootPassword = manager.getRootManagerPassword();
            if (!ComparatorUtils.equals(password, encoded ? control.encodePassword(rootPassword, username) : rootPassword)) {
                return false;
            }
            id = control.getSuperManagerID();
        } else {
            User user = StringUtils.isEmpty(username) || password == null ? null : control.getUserByName(username);
            if (user == null || !ComparatorUtils.equals(user.getPassword(), encoded ? password : control.encodePassword(password, username))) {
                return false;
            }
            id = user.getId();
        }
        HttpSession session = req.getSession(true);
        session.setAttribute(AuthenticationFactory.AUTHENTICATION_KEY, new FSAuthentication(new UserInfo(id, username, null, false)));
        PrivilegeInfoSessionMananger.login(session, username, new FArray<String>(getDepartmentAndPostNames(id)));
        return true;
    }

    private static List<String> getDepartmentAndPostNames(long userID) throws Exception {
        List<String> names = new ArrayList<String>();
        for (CompanyRole role : CompanyRoleControl.getInstance().getCompanyRoleSet(userID)) {
            names.add(DepartmentControl.getInstance().getDepartmentShowName(role.getDepartmentId(), ",") + "-" + PostControl.getInstance().getPostName(role.getPostId()));
        }
        return names;
    }
}
