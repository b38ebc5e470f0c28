/*
 * Stand-in for the report engine's request for a reportlet: its parameters.
 */
package com.fr.web.request;

public interface ReportletRequest {
    Object getParameter(String name);
}
