/*
 * Stand-in for the privilege library's authentication: who signed on, and whether as the root
 * manager.
 */
package com.fr.privilege;

public interface Authentication {
    boolean isAuthenticated();

    boolean isRoot();

    String getPrincipal();
}
