package com.fr.fs.cache;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The privileges of the company roles, read from the DAO on first use and refreshed by
 * CompanyRoleControl after each write.
 */
public class CompanyRoleCache {
    private static final Map<Long, RolePrivileges> CACHE = new HashMap<Long, RolePrivileges>();

    private static RolePrivileges get(long roleID) {
        return RolePrivileges.get(CACHE, FSConfig.getInstance().getControl().getCompanyRoleDAO(), roleID);
    }

    /**
     * Caches a role just added; it reaches the users of its department and post, so their roles
     * are worked out again.
     */
    public static void cacheNew(CompanyRole role) {
        synchronized (CACHE) {
            CACHE.put(role.getId(), RolePrivileges.created(FSConfig.getInstance().getControl().getCompanyRoleDAO(), role.getId()));
        }
        UserCache.removeAllCache();
    }

    public static void removeCache(long roleID) {
        synchronized (CACHE) {
            CACHE.remove(roleID);
        }
    }

    public static void reInitCache() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }

    public static List<RoleModulePrivilege> getAllModulePrivileges(long roleID) {
        return get(roleID).modules;
    }

    public static List<RoleHomePagePrivilege> getAllHomePagePrivileges(long roleID) {
        return get(roleID).homePages;
    }

    public static List<RoleTemplatePrivilege> getAllTemplatePrivileges(long roleID) {
        return get(roleID).templates;
    }

    public static List<EntryTypeAndID> getAllEntryPrivileges(long roleID) {
        return get(roleID).entries;
    }

    public static List<String> getAllESPrivilegeDescriptions(long roleID) {
        return get(roleID).getESDescriptions();
    }

    public static List<RoleDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long roleID) {
        return get(roleID).depAndCRoles;
    }

    public static List<String> getAllDepAndCRolePrivilegeDescriptions(long roleID) {
        return get(roleID).getDepAndCRoleDescriptions();
    }

    public static Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long roleID) {
        return new LinkedHashSet<RoleDataConnectionPrivilege>(get(roleID).dataConnections);
    }

    public static void refreshModulePrivileges(long roleID, List<RoleModulePrivilege> privileges) {
        get(roleID).modules = privileges;
    }

    public static void refreshHomePagePrivileges(long roleID, List<RoleHomePagePrivilege> privileges) {
        get(roleID).homePages = privileges;
    }

    public static void refreshTemplatePrivileges(long roleID, List<RoleTemplatePrivilege> privileges) {
        get(roleID).templates = privileges;
    }

    public static void refreshEntryPrivileges(long roleID, List<EntryTypeAndID> privileges) {
        get(roleID).entries = privileges;
    }

    public static void refreshESPrivileges(long roleID, List<EntryTypeAndID> privileges) {
        get(roleID).es = privileges;
    }

    public static void refreshDepAndCrolePrivileges(long roleID, List<RoleDepAndCRolePrivilege> privileges) {
        get(roleID).depAndCRoles = privileges;
    }

    public static void refreshDataConnectionPrivileges(long roleID, List<RoleDataConnectionPrivilege> privileges) {
        get(roleID).dataConnections = privileges;
    }

    public static void refreshPrivilegesWithPlateName(long roleID, List<String> privileges, String plateName) {
        get(roleID).setPlate(plateName, privileges);
    }
}
