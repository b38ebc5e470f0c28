package com.fr.fs.cache;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The names and privileges of the custom roles, read from the DAO on first use and refreshed by
 * CustomRoleControl after each write.
 */
public class CustomRoleCache {
    private static final Map<Long, RolePrivileges> CACHE = new HashMap<Long, RolePrivileges>();
    private static final Map<Long, String> NAMES = new HashMap<Long, String>();

    private static RolePrivileges get(long roleID) {
        return RolePrivileges.get(CACHE, FSConfig.getInstance().getControl().getCustomRoleDAO(), roleID);
    }

    public static void cacheNew(CustomRole role) {
        synchronized (CACHE) {
            CACHE.put(role.getId(), RolePrivileges.created(FSConfig.getInstance().getControl().getCustomRoleDAO(), role.getId()));
            NAMES.put(role.getId(), role.getRolename());
        }
    }

    public static void removeCache(long roleID) {
        synchronized (CACHE) {
            CACHE.remove(roleID);
            NAMES.remove(roleID);
        }
    }

    public static void reInitCache() {
        synchronized (CACHE) {
            CACHE.clear();
            NAMES.clear();
        }
    }

    public static String getSRoleName(long roleID) {
        synchronized (CACHE) {
            if (!NAMES.containsKey(roleID)) {
                try {
                    CustomRole role = FSConfig.getInstance().getControl().getCustomRoleDAO().findByID(roleID);
                    if (role == null) {
                        return null;
                    }
                    NAMES.put(roleID, role.getRolename());
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    return null;
                }
            }
            return NAMES.get(roleID);
        }
    }

    public static void refreshCustomRoleName(long roleID, String name) {
        synchronized (CACHE) {
            NAMES.put(roleID, name);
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

    /**
     * The department-and-role privileges as JSON; with concernOwner, the role itself is among
     * the roles it may manage.
     */
    public static List<JSONObject> getAllDepAndCRolePrivileges(long roleID, boolean concernOwner) throws JSONException {
        List<RoleDepAndCRolePrivilege> privileges = new ArrayList<RoleDepAndCRolePrivilege>(get(roleID).depAndCRoles);
        RoleDepAndCRolePrivilege owner = new RoleDepAndCRolePrivilege(2, roleID);
        if (concernOwner && !privileges.contains(owner)) {
            privileges.add(owner);
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (RoleDepAndCRolePrivilege privilege : privileges) {
            list.add(privilege.toJSONObject());
        }
        return list;
    }

    public static Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long roleID) {
        return new LinkedHashSet<RoleDataConnectionPrivilege>(get(roleID).dataConnections);
    }

    public static List<String> getAllPrivilegesWithPlateName(long roleID, String plateName) {
        return get(roleID).getPlate(plateName);
    }

    public static boolean containModulePrivilege(long roleID, long moduleID) {
        return get(roleID).modules.contains(new RoleModulePrivilege(moduleID));
    }

    public static boolean containHomePagePrivilege(long roleID, long homePageID) {
        return get(roleID).homePages.contains(new RoleHomePagePrivilege(homePageID));
    }

    public static boolean containPlatePrivilege(long roleID, long plateID, String plateName) {
        return get(roleID).getPlate(plateName).contains(String.valueOf(plateID));
    }

    // the folder -1 is the whole directory
    public static boolean containEntryPrivilege(long roleID, int entryType, long entryID) {
        List<EntryTypeAndID> entries = get(roleID).entries;
        return entries.contains(EntryTypeAndID.getInstance(entryType, entryID)) || entries.contains(EntryTypeAndID.getInstance(0, -1));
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

    public static void refreshDepAndCRolePrivileges(long roleID, List<RoleDepAndCRolePrivilege> privileges) {
        get(roleID).depAndCRoles = privileges;
    }

    public static void refreshDataConnectionPrivileges(long roleID, List<RoleDataConnectionPrivilege> privileges) {
        get(roleID).dataConnections = privileges;
    }

    public static void refreshPrivilegesWithPlateName(long roleID, List<String> privileges, String plateName) {
        get(roleID).setPlate(plateName, privileges);
    }
}
