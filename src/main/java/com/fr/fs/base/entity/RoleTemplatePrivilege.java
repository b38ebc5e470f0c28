package com.fr.fs.base.entity;

/**
 * A role's privilege to the templates under a path of reportlets: page = 1 views, write = 1 fills in.
 */
public class RoleTemplatePrivilege {
    private String path;
    private long page;
    private long write;

    public RoleTemplatePrivilege(String path, long page, long write) {
        this.path = path;
        this.page = page;
        this.write = write;
    }

    public String getPath() {
        return path;
    }

    public long getPage() {
        return page;
    }

    public long getWrite() {
        return write;
    }

    public boolean equals(Object o) {
        if (!(o instanceof RoleTemplatePrivilege)) {
            return false;
        }
        RoleTemplatePrivilege p = (RoleTemplatePrivilege) o;
        return p.path.equals(path) && p.page == page && p.write == write;
    }

    public int hashCode() {
        return path.hashCode() * 31 + (int) (page * 2 + write);
    }
}
