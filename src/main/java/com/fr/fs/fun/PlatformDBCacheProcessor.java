package com.fr.fs.fun;

/**
 * A plug-in that keeps the platform database elsewhere, and so reloads the caches of it.
 */
public interface PlatformDBCacheProcessor {
    void reinitEntryCache();

    void reinitDepartmentCache();

    void reinitRoleCache();
}
