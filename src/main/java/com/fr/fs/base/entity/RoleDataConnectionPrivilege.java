package com.fr.fs.base.entity;

/**
 * A role's privilege to one data connection, by its name.
 */
public class RoleDataConnectionPrivilege {
    private String connectionName;

    public RoleDataConnectionPrivilege(String connectionName) {
        this.connectionName = connectionName;
    }

    public String toString() {
        return connectionName;
    }

    public boolean equals(Object o) {
        return o instanceof RoleDataConnectionPrivilege && ((RoleDataConnectionPrivilege) o).connectionName.equals(connectionName);
    }

    public int hashCode() {
        return connectionName.hashCode();
    }
}
