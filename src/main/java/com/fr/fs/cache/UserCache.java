package com.fr.fs.cache;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.web.ShowType;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The roles of each user, worked out on first use and refreshed by the role controls; and the
 * entries each user opened last.
 */
public class UserCache {
    private static final int HISTORY_SIZE = 10;
    private static final Map<Long, Set<Long>> COMPANY_ROLES = new HashMap<Long, Set<Long>>();
    private static final Map<Long, Set<Long>> CUSTOM_ROLES = new HashMap<Long, Set<Long>>();
    private static final Map<Long, LinkedList<IDText>> HISTORY = new HashMap<Long, LinkedList<IDText>>();

    /**
     * The ids of the company roles the user holds: for each role he is linked to, the roles of its
     * post or of all posts in its department, the departments above it and all departments.
     */
    public static Set<Long> getCompanyRoleIDs(long userID) throws Exception {
        synchronized (COMPANY_ROLES) {
            Set<Long> ids = COMPANY_ROLES.get(userID);
            if (ids == null) {
                ids = new LinkedHashSet<Long>();
                for (CompanyRole link : FSConfig.getInstance().getControl().getUserDAO().findCompanyRoles(userID)) {
                    List<CompanyRole> roles = CompanyRoleControl.getInstance().getJRole(link.getDepartmentId(), link.getPostId());
                    ids.add(link.getId());
                    for (int i = 0; roles != null && i < roles.size(); i++) {
                        ids.add(roles.get(i).getId());
                    }
                }
                COMPANY_ROLES.put(userID, ids);
            }
            return ids;
        }
    }

    /**
     * The ids of the custom roles the user was given.
     */
    public static Set<Long> getCustomRoleIDs(long userID) throws Exception {
        synchronized (CUSTOM_ROLES) {
            Set<Long> ids = CUSTOM_ROLES.get(userID);
            if (ids == null) {
                ids = new LinkedHashSet<Long>(FSConfig.getInstance().getControl().getUserDAO().findCustomRoleIDs(userID));
                CUSTOM_ROLES.put(userID, ids);
            }
            return ids;
        }
    }

    /**
     * The department-and-role privileges of all the user's roles.
     */
    public static Set<RoleDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long userID) throws Exception {
        Set<RoleDepAndCRolePrivilege> privileges = new LinkedHashSet<RoleDepAndCRolePrivilege>();
        for (Long id : getCompanyRoleIDs(userID)) {
            privileges.addAll(CompanyRoleCache.getAllDepAndCRolePrivileges(id));
        }
        for (Long id : getCustomRoleIDs(userID)) {
            privileges.addAll(CustomRoleCache.getAllDepAndCRolePrivileges(id));
        }
        return privileges;
    }

    public static void refreshAfterAddSRole(long[] userIDs, long roleID) {
        synchronized (CUSTOM_ROLES) {
            for (long userID : userIDs) {
                if (CUSTOM_ROLES.containsKey(userID)) {
                    CUSTOM_ROLES.get(userID).add(roleID);
                }
            }
        }
    }

    public static void refreshAfterDelSRoleUser(long[] userIDs, long roleID) {
        synchronized (CUSTOM_ROLES) {
            for (long userID : userIDs) {
                if (CUSTOM_ROLES.containsKey(userID)) {
                    CUSTOM_ROLES.get(userID).remove(roleID);
                }
            }
        }
    }

    public static void refreshAfterDelSRole(long roleID) {
        synchronized (CUSTOM_ROLES) {
            for (Set<Long> ids : CUSTOM_ROLES.values()) {
                ids.remove(roleID);
            }
        }
    }

    /**
     * A deleted role loses its users and its privileges.
     */
    public static void refreshAfterDeleteCompanyRole(long roleID) {
        CompanyRoleCache.removeCache(roleID);
        synchronized (COMPANY_ROLES) {
            COMPANY_ROLES.clear();
        }
    }

    /**
     * A role moved to another department or post reaches other users: they are worked out again.
     */
    public static void refreshAfterUpdateJRole(CompanyRole role) {
        synchronized (COMPANY_ROLES) {
            COMPANY_ROLES.clear();
        }
    }

    public static void removeAllCache() {
        synchronized (COMPANY_ROLES) {
            COMPANY_ROLES.clear();
        }
        synchronized (CUSTOM_ROLES) {
            CUSTOM_ROLES.clear();
        }
    }

    /**
     * Keeps the entry as the last one the user opened.
     */
    public static void addToHistory(long userID, IDText entry) {
        synchronized (HISTORY) {
            LinkedList<IDText> history = HISTORY.computeIfAbsent(userID, id -> new LinkedList<IDText>());
            history.removeIf(old -> old.id != null && old.id.equals(entry.id));
            history.addFirst(entry);
            if (history.size() > HISTORY_SIZE) {
                history.removeLast();
            }
        }
    }

    /**
     * An entry the user opened: its id, its text and how it was shown.
     */
    public static class IDText {
        private final String id;
        private final String text;
        private final ShowType showType;

        public IDText(String id, String text, ShowType showType) {
            this.id = id;
            this.text = text;
            this.showType = showType;
        }
    }
}
