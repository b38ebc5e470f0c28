package com.fr.fs.control;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.HomePage;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.CompanyRoleCache;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.dao.DAOControl;
import com.fr.general.ComparatorUtils;
import com.fr.privilege.PrivilegeManager;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The platform users: look-ups, passwords, and their privileges through their company and custom
 * roles. The super manager (the root manager of PrivilegeManager) has every privilege.
 */
public class UserControl {
    private static UserControl uc = null;

    public static UserControl getInstance() {
        if (uc == null) {
            uc = new UserControl();
        }
        return uc;
    }

    /**
     * The id of the super manager, reserved outside the users' ids.
     */
    public long getSuperManagerID() {
        return -999L;
    }

    public User getUser(long userID) throws Exception {
        return getControl().getUserDAO().findByID(userID);
    }

    /**
     * The id of the user of that name (the super manager's for the root manager), -1 for none.
     */
    public long getUser(String username) throws Exception {
        if (ComparatorUtils.equals(username, PrivilegeManager.getInstance().getRootManagerName())) {
            return getSuperManagerID();
        }
        User user = getUserByName(username);
        return user == null ? -1L : user.getId();
    }

    public User getUserByName(String username) throws Exception {
        return getControl().getUserDAO().findByUsername(username);
    }

    /**
     * The users of the department (or one below it) and the post; the all-department and the
     * all-post ids match any.
     */
    public Set<Long> getDepartPostUsers(long departmentID, long postID) throws Exception {
        CompanyRoleControl roles = CompanyRoleControl.getInstance();
        boolean anyDepartment = departmentID == roles.getDepartmentAllID();
        boolean anyPost = postID == roles.getPostAllID();
        Set<Long> users = new LinkedHashSet<Long>();
        for (long[] link : getControl().getUserDAO().findAllDepartmentPostLinks()) {
            if ((anyPost || link[2] == postID) && (anyDepartment || isUnder(link[1], departmentID))) {
                users.add(link[0]);
            }
        }
        return users;
    }

    private static boolean isUnder(long departmentID, long ancestorID) throws Exception {
        Long[] path = DepartmentControl.getInstance().getDepartmentIDPath(departmentID);
        for (int i = 0; path != null && i < path.length; i++) {
            if (path[i] == ancestorID) {
                return true;
            }
        }
        return false;
    }

    public boolean hasModulePrivilege(long userID, long moduleID) {
        if (userID == getSuperManagerID()) {
            return true;
        }
        try {
            for (Long id : UserCache.getCompanyRoleIDs(userID)) {
                if (CompanyRoleCache.getAllModulePrivileges(id).contains(new RoleModulePrivilege(moduleID))) {
                    return true;
                }
            }
            for (Long id : UserCache.getCustomRoleIDs(userID)) {
                if (CustomRoleControl.getInstance().containModulePrivilege(id, moduleID)) {
                    return true;
                }
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Whether one of the user's roles has the entry, or the whole directory.
     */
    public boolean hasEntryPrivilege(long userID, int entryType, long entryID) {
        if (userID == getSuperManagerID()) {
            return true;
        }
        try {
            for (Long id : UserCache.getCompanyRoleIDs(userID)) {
                List<EntryTypeAndID> entries = CompanyRoleCache.getAllEntryPrivileges(id);
                if (entries.contains(EntryTypeAndID.getInstance(entryType, entryID)) || entries.contains(EntryTypeAndID.getInstance(0, -1))) {
                    return true;
                }
            }
            for (Long id : UserCache.getCustomRoleIDs(userID)) {
                if (CustomRoleControl.getInstance().containEntryPrivilege(id, entryType, entryID)) {
                    return true;
                }
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * The template privileges of all the user's roles; the super manager's reach every path.
     */
    public Set<RoleTemplatePrivilege> getAllTemplatePrivileges(long userID) throws Exception {
        Set<RoleTemplatePrivilege> privileges = new HashSet<RoleTemplatePrivilege>();
        if (userID == getSuperManagerID()) {
            privileges.add(new RoleTemplatePrivilege("", 1L, 1L));
            return privileges;
        }
        for (Long id : UserCache.getCompanyRoleIDs(userID)) {
            privileges.addAll(CompanyRoleCache.getAllTemplatePrivileges(id));
        }
        for (Long id : UserCache.getCustomRoleIDs(userID)) {
            privileges.addAll(CustomRoleControl.getInstance().getAllTemplatePrivileges(id));
        }
        return privileges;
    }

    /**
     * Sets the new password where the old one is right: the root manager's in PrivilegeManager,
     * a user's in the database.
     */
    public boolean updatePassword(long userID, String oldPassword, String newPassword) throws Exception {
        if (StringUtils.isEmpty(newPassword)) {
            return false;
        }
        if (userID == getSuperManagerID()) {
            PrivilegeManager manager = PrivilegeManager.getInstance();
            if (!ComparatorUtils.equals(manager.getRootManagerPassword(), oldPassword)) {
                return false;
            }
            manager.setRootManagerPassword(newPassword);
            return FRContext.getCurrentEnv().writeResource(manager);
        }
        User user = getUser(userID);
        if (user == null || !ComparatorUtils.equals(user.getPassword(), encodePassword(oldPassword, user.getUsername()))) {
            return false;
        }
        return getControl().getUserDAO().updatePassword(userID, encodePassword(newPassword, user.getUsername()));
    }

    /**
     * The password as the users table keeps it: the lower-case hex SHA-256 of the user name
     * followed by the password.
     */
    public String encodePassword(String password, String username) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((username + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The URL of the user's home page for the device: the first, by sort index, of his roles'
     * home pages that has one, else the system default; with the timestamp as a parameter where
     * one is given.
     */
    public String getHomePageURL(long userID, String timestamp, Device device) throws Exception {
        FSConfig.SystemAttr attr = FSConfig.getInstance().getSystemAttr();
        String url = byDevice(device, attr.getHomePageURL(), attr.getHomePageURL4Pad(), attr.getHomePageURL4Phone());
        if (userID != getSuperManagerID()) {
            Set<RoleHomePagePrivilege> granted = new HashSet<RoleHomePagePrivilege>();
            for (Long id : UserCache.getCompanyRoleIDs(userID)) {
                granted.addAll(CompanyRoleCache.getAllHomePagePrivileges(id));
            }
            for (Long id : UserCache.getCustomRoleIDs(userID)) {
                granted.addAll(CustomRoleCache.getAllHomePagePrivileges(id));
            }
            for (HomePage homePage : HomePageControl.getInstance().getAllHomePagesSorted()) {
                String own = byDevice(device, homePage.getUrl(), homePage.getUrl4Pad(), homePage.getUrl4Phone());
                if (granted.contains(new RoleHomePagePrivilege(homePage.getId())) && StringUtils.isNotEmpty(own)) {
                    url = own;
                    break;
                }
            }
        }
        if (StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(timestamp)) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + "timestamp=" + URLEncoder.encode(timestamp, "UTF-8");
        }
        return url;
    }

    private static String byDevice(Device device, String pc, String pad, String phone) {
        if (device == Device.iPad || device == Device.androidPad) {
            return pad;
        }
        return device != null && device.isMobile() ? phone : pc;
    }

    private static DAOControl getControl() {
        return FSConfig.getInstance().getControl();
    }
}
