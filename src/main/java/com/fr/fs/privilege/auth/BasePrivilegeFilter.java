package com.fr.fs.privilege.auth;

import com.fr.privilege.base.PrivilegeFilter;

/**
 * The template privilege filters of the platform.
 */
public abstract class BasePrivilegeFilter implements PrivilegeFilter {
    private static final long TIMEOUT = 20 * 60 * 1000L;

    /**
     * How long, in milliseconds, a hyperlink opened from a viewed template passes without the check.
     */
    public long getTimeout() {
        return TIMEOUT;
    }
}
