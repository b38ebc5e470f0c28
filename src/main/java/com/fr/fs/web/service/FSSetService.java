package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;

/**
 * Set-authority service: departments, the template privilege filter and the users of an entry,
 * behind the same vote as the manager service.
 */
public class FSSetService extends FSManagerService {
    public static final String OP = "fs_set";

    public FSSetService() {
        actions = new ActionNoSessionCMD[]{
                new FSSetAuthGetSpecialDepartAction(),
                new FSSetAuthGetTemplatePrivilegeAction(),
                new FSSetAuthGetEntryUsersAction()
        };
    }

    @Override
    public String actionOP() {
        return OP;
    }
}
