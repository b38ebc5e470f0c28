package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.fs.control.dao.DAOControl;
import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.basic.Theme;
import com.fr.fs.cache.CompanyRoleCache;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.cache.UserCache;
import com.fr.fs.device.DeviceInfo;
import com.fr.fs.device.UserDevice;
import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The platform settings, kept in the env resource fsconfig.xml: each part is one child element.
 */
public class FSConfig implements XMLFileManager {
    private static FSConfig config;
    private boolean mobileDeviceBinding = false;
    private Map<String, UserDevice> userDevices = new ConcurrentHashMap<String, UserDevice>();
    private Theme theme = new Theme();
    private DAOControl control = HSQLDBDAOControl.getInstance();
    private SystemAttr systemAttr = new SystemAttr();
    private AuthorizeAttr authorizeAttr = new AuthorizeAttr();

    public static synchronized FSConfig getInstance() {
        if (config == null) {
            config = new FSConfig();
            try {
                FRContext.getCurrentEnv().readResource(config);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        return config;
    }

    /**
     * Whether a mobile user signs on only from the first device that signed on for him.
     */
    public boolean isMobileDeviceBinding() {
        return mobileDeviceBinding;
    }

    public UserDevice getUserDevice(String userName) {
        return userDevices.get(userName);
    }

    public void addUserDevice(String userName, DeviceInfo device) {
        userDevices.computeIfAbsent(userName, name -> new UserDevice()).addDevice(device);
    }

    /**
     * The values of the platform page for the user.
     */
    public Map<String, Object> getFSParaMap(String userName, long userID) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", FRContext.getCompanyName() + Inter.getLocText("FS-Frame-Simple_Platform"));
        map.put("userName", userName);
        map.put("userID", userID);
        return map;
    }

    public Theme getTheme() {
        return theme;
    }

    /**
     * Where the platform's users, departments, posts and roles are kept.
     */
    public DAOControl getControl() {
        return control;
    }

    /**
     * Uses the control from now on, its data read afresh.
     */
    public boolean setControl(DAOControl control) {
        if (control == null) {
            return false;
        }
        this.control = control;
        CompanyRoleCache.reInitCache();
        CustomRoleCache.reInitCache();
        UserCache.removeAllCache();
        return true;
    }

    public SystemAttr getSystemAttr() {
        return systemAttr;
    }

    public AuthorizeAttr getAuthorizeAttr() {
        return authorizeAttr;
    }

    public String fileName() {
        return "fsconfig.xml";
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("MobileDevice".equals(tag)) {
                mobileDeviceBinding = reader.getAttrAsBoolean("binding", false);
            } else if ("UserDevice".equals(tag)) {
                userDevices.put(reader.getAttrAsString("user", ""), (UserDevice) reader.readXMLObject(new UserDevice()));
            } else if ("Theme".equals(tag)) {
                reader.readXMLObject(theme);
            } else if ("DAOControl".equals(tag)) {
                String settings = reader.getElementValue();
                if (settings != null && settings.trim().length() > 0) {
                    try {
                        TableDataDAOControl.getInstance().parseJSON(new JSONObject(settings));
                        control = TableDataDAOControl.getInstance();
                    } catch (Exception e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                }
            } else if ("SystemAttr".equals(tag)) {
                systemAttr.setHomePageURL(reader.getAttrAsString("homePageURL", ""));
                systemAttr.setHomePageURL4Pad(reader.getAttrAsString("homePageURL4Pad", ""));
                systemAttr.setHomePageURL4Phone(reader.getAttrAsString("homePageURL4Phone", ""));
            } else if ("AuthorizeAttr".equals(tag)) {
                authorizeAttr.gradeAuthority = reader.getAttrAsBoolean("gradeAuthority", false);
                authorizeAttr.editReportAuthority = reader.getAttrAsBoolean("editReportAuthority", false);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("FSConfig");
        writer.startTAG("MobileDevice").attr("binding", mobileDeviceBinding).end();
        for (Map.Entry<String, UserDevice> entry : userDevices.entrySet()) {
            writer.startTAG("UserDevice").attr("user", entry.getKey());
            entry.getValue().writeXML(writer);
            writer.end();
        }
        theme.writeXML(writer);
        // the settings of the table data control; none for the platform database
        writer.startTAG("DAOControl").textNode(control instanceof TableDataDAOControl ? ((TableDataDAOControl) control).toJSONObject().toString() : null).end();
        writer.startTAG("SystemAttr").attr("homePageURL", systemAttr.getHomePageURL()).attr("homePageURL4Pad", systemAttr.getHomePageURL4Pad())
                .attr("homePageURL4Phone", systemAttr.getHomePageURL4Phone()).end();
        writer.startTAG("AuthorizeAttr").attr("gradeAuthority", authorizeAttr.isGradeAuthority()).attr("editReportAuthority", authorizeAttr.isEditReportAuthority()).end();
        writer.end();
    }

    /**
     * The system default home page, one URL a kind of device.
     */
    public static class SystemAttr {
        private String homePageURL = "";
        private String homePageURL4Pad = "";
        private String homePageURL4Phone = "";

        public String getHomePageURL() {
            return homePageURL;
        }

        public void setHomePageURL(String homePageURL) {
            this.homePageURL = homePageURL;
        }

        public String getHomePageURL4Pad() {
            return homePageURL4Pad;
        }

        public void setHomePageURL4Pad(String homePageURL4Pad) {
            this.homePageURL4Pad = homePageURL4Pad;
        }

        public String getHomePageURL4Phone() {
            return homePageURL4Phone;
        }

        public void setHomePageURL4Phone(String homePageURL4Phone) {
            this.homePageURL4Phone = homePageURL4Phone;
        }
    }

    /**
     * How privileges are given: graded (a manager only gives what his roles may manage), and
     * whether editing the directory needs an entry privilege.
     */
    public static class AuthorizeAttr {
        private boolean gradeAuthority = false;
        private boolean editReportAuthority = false;

        public boolean isGradeAuthority() {
            return gradeAuthority;
        }

        public boolean isEditReportAuthority() {
            return editReportAuthority;
        }
    }
}
