package com.fr.fs.privilege.base;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.service.FSEntryService;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.Set;
import java.util.TreeSet;

/**
 * Privilege look-ups across roles.
 */
public class FSPrivilegeTools {
    private static final FSPrivilegeTools INSTANCE = new FSPrivilegeTools();

    public static FSPrivilegeTools getInstance() {
        return INSTANCE;
    }

    /**
     * The users of any company or custom role who may see the entry, as {id, text} objects.
     *
     * @param entryId the entry's type digit followed by its id
     */
    public JSONArray getEntryUsers(String entryId) throws Exception {
        EntryTypeAndID entry = FSEntryService.dealWithEntryInfo(entryId);
        Set<Long> userIDs = new TreeSet<Long>();
        for (Object role : CompanyRoleControl.getInstance().getAllCompanyRole()) {
            Set ids = CompanyRoleControl.getInstance().getUsersID(((CompanyRole) role).getId());
            if (ids != null) {
                userIDs.addAll(ids);
            }
        }
        for (CustomRole role : CustomRoleControl.getInstance().getAllCustomRole()) {
            userIDs.addAll(CustomRoleControl.getInstance().getUsersID(role.getId()));
        }
        JSONArray users = new JSONArray();
        UserControl control = UserControl.getInstance();
        for (Long id : userIDs) {
            if (control.hasEntryPrivilege(id.longValue(), entry.getType(), entry.getId())) {
                JSONObject user = new JSONObject();
                user.put("id", id);
                user.put("text", control.getUser(id.longValue()).getUsername());
                users.put(user);
            }
        }
        return users;
    }
}
