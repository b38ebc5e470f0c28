package com.fr.fs.control;

import com.fr.fs.base.entity.HomePage;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.control.dao.DBUtils;
import com.fr.json.JSONArray;

import java.util.List;

/**
 * The home pages (table FR_HOMEPAGE) that roles may be given.
 */
public class HomePageControl {
    private static final String SELECT = "SELECT ID, NAME, URL, URL4PAD, URL4PHONE, SORTINDEX, DESCRIPTION FROM FR_HOMEPAGE";
    private static final DBUtils.RowMapper<HomePage> MAPPER = rs -> {
        HomePage homePage = new HomePage();
        homePage.setId(rs.getLong(1));
        homePage.setName(rs.getString(2));
        homePage.setUrl(rs.getString(3));
        homePage.setUrl4Pad(rs.getString(4));
        homePage.setUrl4Phone(rs.getString(5));
        homePage.setSortindex(rs.getLong(6));
        homePage.setDescription(rs.getString(7));
        return homePage;
    };

    private static HomePageControl hc = null;

    public static HomePageControl getInstance() {
        if (hc == null) {
            hc = new HomePageControl();
        }
        return hc;
    }

    /**
     * A privilege for every home page, as the super role holds.
     */
    public List<RoleHomePagePrivilege> getAllRoleHomePagePrivilege() {
        try {
            return DBUtils.query("SELECT ID FROM FR_HOMEPAGE ORDER BY ID", rs -> new RoleHomePagePrivilege(rs.getLong(1)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The home page, null where it doesn't exist.
     */
    public HomePage getHomePage(long id) throws Exception {
        return DBUtils.queryFirst(SELECT + " WHERE ID = ?", MAPPER, id);
    }

    /**
     * Every home page, by sort index.
     */
    public List<HomePage> getAllHomePagesSorted() throws Exception {
        return DBUtils.query(SELECT + " ORDER BY SORTINDEX, ID", MAPPER);
    }

    /**
     * Inserts a home page without an id (giving it one), else updates it; answers whether a row
     * was written.
     */
    public boolean saveOrUpdateHomePage(HomePage homePage) throws Exception {
        if (homePage.getId() < 0) {
            homePage.setId(DBUtils.insert("INSERT INTO FR_HOMEPAGE (NAME, URL, URL4PAD, URL4PHONE, SORTINDEX, DESCRIPTION) VALUES (?, ?, ?, ?, ?, ?)",
                    homePage.getName(), homePage.getUrl(), homePage.getUrl4Pad(), homePage.getUrl4Phone(), homePage.getSortindex(), homePage.getDescription()));
            return homePage.getId() >= 0;
        }
        return DBUtils.update("UPDATE FR_HOMEPAGE SET NAME = ?, URL = ?, URL4PAD = ?, URL4PHONE = ?, SORTINDEX = ?, DESCRIPTION = ? WHERE ID = ?",
                homePage.getName(), homePage.getUrl(), homePage.getUrl4Pad(), homePage.getUrl4Phone(), homePage.getSortindex(), homePage.getDescription(), homePage.getId()) > 0;
    }

    /**
     * Every home page as {id, value, text, url: {pcUrl, padUrl, phoneUrl}, sortindex,
     * description}, by sort index.
     */
    public JSONArray getAllHomePageSortedInfo() throws Exception {
        JSONArray ja = new JSONArray();
        for (HomePage homePage : getAllHomePagesSorted()) {
            ja.put(homePage.createJSONConfig());
        }
        return ja;
    }
}
