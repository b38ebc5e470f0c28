package com.fr.fs.control;

import com.fr.fs.FSConfig;
import com.fr.fs.TestServer;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.CompanyRoleCache;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.dao.DAOControl;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Company and custom roles through their controls on the platform database, across a restart.
 */
public class RoleControlTest {
    private static final UserControl USERS = UserControl.getInstance();

    /**
     * A department (under a parent), a post and a user, added as the README shows; answers the
     * user's id and the two departments' and the post's ids.
     */
    private static long[] user(String prefix) throws Exception {
        TestServer.sql("INSERT INTO FR_DEPARTMENT (NAME, PARENTID) VALUES (?, ?)", prefix + "Top", -1L);
        DAOControl control = FSConfig.getInstance().getControl();
        long top = control.getDepartmentDAO().findByNameAndPid(prefix + "Top", -1L).getId();
        TestServer.sql("INSERT INTO FR_DEPARTMENT (NAME, PARENTID) VALUES (?, ?)", prefix + "Sub", top);
        long sub = control.getDepartmentDAO().findByNameAndPid(prefix + "Sub", top).getId();
        TestServer.sql("INSERT INTO FR_POST (POSTNAME) VALUES (?)", prefix + "Post");
        long post = control.getPostDAO().findByPostName(prefix + "Post").getId();
        TestServer.sql("INSERT INTO FR_USER (USERNAME, PASSWORD) VALUES (?, ?)", prefix + "User", USERS.encodePassword("pw", prefix + "User"));
        return new long[]{USERS.getUser(prefix + "User"), top, sub, post};
    }

    /**
     * Closes the database and forgets every control and cache, as a new start of the program.
     */
    private static void restart() throws Exception {
        TestServer.sql("SHUTDOWN");
        CompanyRoleControl.getInstance().reset();
        CustomRoleControl.getInstance().reset();
        CompanyRoleCache.reInitCache();
        CustomRoleCache.reInitCache();
        UserCache.removeAllCache();
    }

    @Test
    public void companyRoleIsAddedGrantedListedMovedAndDeleted() throws Exception {
        long[] ids = user("crt");
        CompanyRoleControl control = CompanyRoleControl.getInstance();
        CompanyRole role = new CompanyRole(ids[3], ids[2], "clerks");
        assertTrue(control.addCompanyRole(role));
        TestServer.sql("INSERT INTO FR_USER_COMPANYROLE (USERID, COMPANYROLEID) VALUES (?, ?)", ids[0], role.getId());
        control.updateModulePrivileges(role.getId(), Collections.singleton(new RoleModulePrivilege(2L)), null);
        control.updateTemplatePrivileges(role.getId(), Collections.singleton(new RoleTemplatePrivilege("crt", 1L, 0L)), null);
        // an all-post role of the parent department reaches the user too
        CompanyRole parentRole = control.getOrCreateAllRole(ids[1], control.getPostAllID());
        control.updateModulePrivileges(parentRole.getId(), Collections.singleton(new RoleModulePrivilege(14L)), null);

        boolean listed = false;
        JSONArray all = control.getAllCompanyRoleInfo();
        for (int i = 0; i < all.length(); i++) {
            JSONObject jo = all.getJSONObject(i);
            if (jo.getLong("id") == role.getId()) {
                listed = "crtTop,crtSub".equals(jo.getString("departmentname")) && "crtPost".equals(jo.getString("postname"));
            }
        }
        assertTrue(listed);
        assertTrue(USERS.hasModulePrivilege(ids[0], 2L));
        assertTrue(USERS.hasModulePrivilege(ids[0], 14L));
        assertFalse(USERS.hasModulePrivilege(ids[0], 3L));
        assertTrue(USERS.getAllTemplatePrivileges(ids[0]).contains(new RoleTemplatePrivilege("crt", 1L, 0L)));
        assertEquals(Collections.singleton(ids[0]), control.getUsersID(role.getId()));

        assertTrue(control.updateDepartmentAndPost(role.getId(), ids[1], ids[3]));
        restart();
        control = CompanyRoleControl.getInstance();
        assertEquals(ids[1], control.getJRole(role.getId()).getDepartmentId());
        assertTrue(USERS.hasModulePrivilege(ids[0], 2L));

        int count = control.getAllCompanyRole().size();
        assertFalse(control.deleteCompanyRole(-1L));
        assertEquals(count, control.getAllCompanyRole().size());
        assertTrue(control.deleteCompanyRole(role.getId()));
        restart();
        control = CompanyRoleControl.getInstance();
        assertNull(control.getJRole(role.getId()));
        assertTrue(control.getAllModulePrivileges(role.getId()).isEmpty());
        assertTrue(control.getAllTemplatePrivileges(role.getId()).isEmpty());
        assertFalse(USERS.hasModulePrivilege(ids[0], 2L));
    }

    @Test
    public void customRoleIsRenamedAndGivenUsersAndEntries() throws Exception {
        long[] ids = user("cut");
        CustomRoleControl control = CustomRoleControl.getInstance();
        CustomRole role = new CustomRole();
        role.setRolename("cutAuditors");
        assertTrue(control.addCustomRole(role));
        assertTrue(control.updateCustomRoleName(role.getId(), "cutReaders"));
        control.addUsers(role.getId(), new long[]{ids[0]});
        control.updateEntryPrivileges(role.getId(), Collections.singleton(EntryTypeAndID.getInstance(2, 7L)), null);
        assertTrue(USERS.hasEntryPrivilege(ids[0], 2, 7L));

        restart();
        control = CustomRoleControl.getInstance();
        assertEquals("cutReaders", control.getCustomRoleName(role.getId()));
        assertEquals(role.getId(), control.getCustomRoleSet(ids[0]).iterator().next().getId());
        assertTrue(USERS.hasEntryPrivilege(ids[0], 2, 7L));
        assertFalse(USERS.hasEntryPrivilege(ids[0], 2, 8L));

        control.removeUsers(role.getId(), new long[]{ids[0]});
        assertFalse(USERS.hasEntryPrivilege(ids[0], 2, 7L));
        assertTrue(control.deleteCustomRole(role.getId()));
        assertNull(control.getCustomRole(role.getId()));
    }

    @Test
    public void superRoleAndSuperManagerHaveEverything() throws Exception {
        CustomRoleControl control = CustomRoleControl.getInstance();
        long superRole = control.getSuperCustomRoleID();
        assertEquals(-999L, superRole);
        assertEquals("SUPERROLE", control.getCustomRole(superRole).getRolename());
        assertTrue(control.containModulePrivilege(superRole, 3L));
        assertTrue(control.containEntryPrivilege(superRole, 2, 12345L));
        for (long module : new long[]{2L, 3L, 7L, 14L, 18L}) {
            assertTrue(control.getAllModulePrivileges(superRole).contains(new RoleModulePrivilege(module)));
        }
        assertEquals("0-1", control.getAllESPrivilegeDescriptions(superRole).get(0));
        assertFalse(control.deleteCustomRole(superRole));
        assertTrue(USERS.hasModulePrivilege(USERS.getSuperManagerID(), 3L));
        assertFalse(USERS.hasModulePrivilege(-1L, 3L));
    }
}
