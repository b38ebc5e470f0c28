/*
 * Stand-in for the report engine's actor: the mode a report is shown in (page, view, write,
 * nopage), here only named.
 */
package com.fr.report.stable.fun;

public class Actor {
    private final String type;

    public Actor(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
