package com.fr.fs.cache;

import com.fr.base.FRContext;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.control.dao.RoleDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The privileges of one role as the role caches keep them, read from its DAO on first use.
 */
class RolePrivileges {
    List<RoleModulePrivilege> modules = new ArrayList<RoleModulePrivilege>();
    List<RoleHomePagePrivilege> homePages = new ArrayList<RoleHomePagePrivilege>();
    List<RoleTemplatePrivilege> templates = new ArrayList<RoleTemplatePrivilege>();
    List<EntryTypeAndID> entries = new ArrayList<EntryTypeAndID>();
    List<EntryTypeAndID> es = new ArrayList<EntryTypeAndID>();
    List<RoleDepAndCRolePrivilege> depAndCRoles = new ArrayList<RoleDepAndCRolePrivilege>();
    List<RoleDataConnectionPrivilege> dataConnections = new ArrayList<RoleDataConnectionPrivilege>();
    /**
     * The plate privileges by plate name, each read when first asked for.
     */
    final Map<String, List<String>> plates = new HashMap<String, List<String>>();
    private RoleDAO dao;
    private long roleID;

    /**
     * The cached privileges of the role, read from the DAO where they aren't cached; on a failed
     * read, none (and nothing cached).
     */
    static RolePrivileges get(Map<Long, RolePrivileges> cache, RoleDAO dao, long roleID) {
        synchronized (cache) {
            RolePrivileges privileges = cache.get(roleID);
            if (privileges == null) {
                privileges = new RolePrivileges();
                privileges.dao = dao;
                privileges.roleID = roleID;
                if (roleID < 0) {
                    return privileges;
                }
                try {
                    privileges.modules = dao.getModulePrivileges(roleID);
                    privileges.homePages = dao.getHomePagePrivileges(roleID);
                    privileges.templates = dao.getTemplatePrivileges(roleID);
                    privileges.entries = dao.getEntryPrivileges(roleID);
                    privileges.es = dao.getESPrivileges(roleID);
                    privileges.depAndCRoles = dao.getDepAndCrolePrivileges(roleID);
                    privileges.dataConnections = dao.getDataConnectionPrivileges(roleID);
                    cache.put(roleID, privileges);
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    return new RolePrivileges();
                }
            }
            return privileges;
        }
    }

    /**
     * An empty entry for a role just added.
     */
    static RolePrivileges created(RoleDAO dao, long roleID) {
        RolePrivileges privileges = new RolePrivileges();
        privileges.dao = dao;
        privileges.roleID = roleID;
        return privileges;
    }

    synchronized List<String> getPlate(String plateName) {
        List<String> list = plates.get(plateName);
        if (list == null && dao != null) {
            try {
                list = dao.getPrivilegesWithPlateName(roleID, plateName);
                plates.put(plateName, list);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        return list == null ? new ArrayList<String>() : list;
    }

    synchronized void setPlate(String plateName, List<String> list) {
        plates.put(plateName, list);
    }

    List<String> getESDescriptions() {
        List<String> list = new ArrayList<String>();
        for (EntryTypeAndID entry : es) {
            list.add(entry.getDescription());
        }
        return list;
    }

    List<String> getDepAndCRoleDescriptions() {
        List<String> list = new ArrayList<String>();
        for (RoleDepAndCRolePrivilege privilege : depAndCRoles) {
            list.add(privilege.getDescription());
        }
        return list;
    }
}
