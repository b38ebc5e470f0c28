package com.fr.fs.base.entity;

/**
 * A role's privilege to one home page.
 */
public class RoleHomePagePrivilege {
    private long homepageid;

    public RoleHomePagePrivilege(long homepageid) {
        this.homepageid = homepageid;
    }

    public long getHomepageid() {
        return homepageid;
    }

    public boolean equals(Object o) {
        return o instanceof RoleHomePagePrivilege && ((RoleHomePagePrivilege) o).homepageid == homepageid;
    }

    public int hashCode() {
        return Long.hashCode(homepageid);
    }
}
