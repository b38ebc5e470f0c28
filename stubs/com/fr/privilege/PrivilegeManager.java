/*
 * Stand-in for the privilege library's manager: an env resource (privilege.xml) holding the
 * root manager's name and password and the forward URL after sign-on, and the template
 * privilege filter set at the start.
 */
package com.fr.privilege;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class PrivilegeManager implements XMLFileManager {
    private static PrivilegeManager manager;

    private String rootManagerName;
    private String rootManagerPassword;
    private String forwardUrl;
    private PrivilegeFilter privilegeFilter;

    public static synchronized PrivilegeManager getInstance() {
        if (manager == null) {
            manager = new PrivilegeManager();
            try {
                FRContext.getCurrentEnv().readResource(manager);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        return manager;
    }

    public String fileName() {
        return "privilege.xml";
    }

    /**
     * Whether the root manager of the platform has been set.
     */
    public boolean hasSetFSSystemPW() {
        return StringUtils.isNotEmpty(rootManagerName) && StringUtils.isNotEmpty(rootManagerPassword);
    }

    public String getRootManagerName() {
        return rootManagerName;
    }

    public void setRootManagerName(String rootManagerName) {
        this.rootManagerName = rootManagerName;
    }

    public String getRootManagerPassword() {
        return rootManagerPassword;
    }

    public void setRootManagerPassword(String rootManagerPassword) {
        this.rootManagerPassword = rootManagerPassword;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public PrivilegeFilter getPrivilegeFilter() {
        return privilegeFilter;
    }

    public void setPrivilegeFilter(PrivilegeFilter privilegeFilter) {
        this.privilegeFilter = privilegeFilter;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            rootManagerName = reader.getAttrAsString("rootManagerName", null);
            rootManagerPassword = reader.getAttrAsString("rootManagerPassword", null);
            forwardUrl = reader.getAttrAsString("forwardUrl", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("PrivilegeManager").attr("rootManagerName", rootManagerName)
                .attr("rootManagerPassword", rootManagerPassword).attr("forwardUrl", forwardUrl).end();
    }
}
