package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.TestServer;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;

import java.lang.reflect.Field;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The manager (fs_manager) and set-authority (fs_set) commands through the running server.
 */
public class FSManagerServiceTest {
    private static HttpClient admin;

    @BeforeClass
    public static void addData() throws Exception {
        for (Object[] user : new Object[][]{{8101L, "mg_plain"}, {8102L, "mg_grader"}}) {
            TestServer.sql("INSERT INTO FR_USER (ID, USERNAME, PASSWORD) VALUES (?, ?, ?)", user[0], user[1], UserControl.getInstance().encodePassword("pw", (String) user[1]));
        }
        TestServer.sql("INSERT INTO FR_CUSTOMROLE (ID, ROLENAME) VALUES (8201, 'mg_role')");
        TestServer.sql("INSERT INTO FR_USER_CUSTOMROLE VALUES (8102, 8201)");
        TestServer.sql("INSERT INTO FR_ROLE_MODULE VALUES (2, 8201, 3)");
        TestServer.sql("INSERT INTO FR_ROLE_DEPANDCROLE VALUES (2, 8201, 0, 8302)");
        TestServer.sql("INSERT INTO FR_ROLE_ENTRY VALUES (2, 8201, 1, 8401, 1, 0, 0)");
        TestServer.sql("INSERT INTO FR_DEPARTMENT (ID, NAME, PARENTID) VALUES (8301, 'mg_top', -1), (8302, 'mg_sub', 8301)");
        TestServer.sql("INSERT INTO FR_HOMEPAGE (ID, NAME, URL, SORTINDEX) VALUES (8501, 'mg_home', '/old', 1)");
        admin = TestServer.signedOn(TestServer.ROOT, TestServer.ROOT);
    }

    private static String call(HttpClient client, String op, String cmd, String... pairs) throws Exception {
        String[] all = new String[pairs.length + 4];
        all[0] = "op";
        all[1] = op;
        all[2] = "cmd";
        all[3] = cmd;
        System.arraycopy(pairs, 0, all, 4, pairs.length);
        HttpResponse<String> res = TestServer.post(client, all);
        return res.statusCode() + " " + res.body();
    }

    private static FSConfig readAfresh() throws Exception {
        FSConfig config = new FSConfig();
        FRContext.getCurrentEnv().readResource(config);
        return config;
    }

    /**
     * Whether fsconfig.xml comes to hold the table data control or not; the actions write it
     * after answering.
     */
    private static boolean storedTableData(boolean tableData) throws Exception {
        for (int i = 0; i < 50; i++) {
            try {
                if ((readAfresh().getControl() instanceof TableDataDAOControl) == tableData) {
                    return true;
                }
            } catch (Exception e) {
                // still being written
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void homePagesAreListedAndSetWithTheDefault() throws Exception {
        String list = call(admin, "fs_manager", "fs_get_all_homepages");
        assertTrue(list, list.startsWith("200 ") && list.contains("\"text\":\"mg_home\""));
        JSONArray pages = new JSONArray(list.substring(4));
        assertEquals(0, pages.getJSONObject(pages.length() - 1).getLong("id"));
        String urls = "{\"0\":{\"pcUrl\":\"/pc0\",\"padUrl\":\"/pad0\",\"phoneUrl\":\"/ph0\"},\"8501\":{\"pcUrl\":\"/pc1\",\"padUrl\":\"/pad1\",\"phoneUrl\":\"/ph1\"}}";
        assertEquals("200 {\"success\":true}", call(admin, "fs_manager", "fs_set_homepage_url", "UrlList", urls));
        list = call(admin, "fs_manager", "fs_get_all_homepages");
        assertTrue(list, list.contains("\"pcUrl\":\"/pc1\"") && list.contains("\"padUrl\":\"/pad0\""));
        FSConfig stored = readAfresh();
        assertEquals("/pc0", stored.getSystemAttr().getHomePageURL());
        assertEquals("/ph0", stored.getSystemAttr().getHomePageURL4Phone());
        assertEquals("200 {\"success\":false}", call(admin, "fs_manager", "fs_set_homepage_url", "UrlList", "not json"));
        String reset = "{\"0\":{\"pcUrl\":\"\",\"padUrl\":\"\",\"phoneUrl\":\"\"}}";
        assertEquals("200 {\"success\":true}", call(admin, "fs_manager", "fs_set_homepage_url", "UrlList", reset));
    }

    @Test
    public void departmentsAreAllOrTheGradedOnes() throws Exception {
        String all = call(admin, "fs_set", "auth_getspecialdepart");
        assertTrue(all, all.contains("mg_top") && all.contains("mg_sub"));
        HttpClient grader = TestServer.signedOn("mg_grader", "pw");
        Field grade = FSConfig.AuthorizeAttr.class.getDeclaredField("gradeAuthority");
        grade.setAccessible(true);
        grade.set(FSConfig.getInstance().getAuthorizeAttr(), true);
        try {
            String graded = call(grader, "fs_set", "auth_getspecialdepart");
            assertTrue(graded, graded.contains("mg_sub") && !graded.contains("mg_top"));
        } finally {
            grade.set(FSConfig.getInstance().getAuthorizeAttr(), false);
        }
    }

    @Test
    public void templatePrivilegeAndEntryUsers() throws Exception {
        assertEquals("200 {\"rType\":1}", call(admin, "fs_set", "auth_getTemplatePrivilege"));
        String users = call(admin, "fs_set", "auth_getentryusers", "id", "18401");
        assertTrue(users, users.startsWith("200 [") && users.contains("{\"id\":8102,\"text\":\"mg_grader\"}") && !users.contains("mg_plain"));
        assertFalse(call(admin, "fs_set", "auth_getentryusers", "id", "18402").contains("mg_grader"));
    }

    @Test
    public void tableDataSyncSwitchesTheControlAndBack() throws Exception {
        assertEquals("200 {\"success\":false}", call(admin, "fs_manager", "editTabledataSync", "res", "{}"));
        assertFalse(FSConfig.getInstance().getControl() instanceof TableDataDAOControl);
        assertEquals("200 {\"success\":true}", call(admin, "fs_manager", "editTabledataSync", "res", "{\"tableDataName\":\"users\"}"));
        assertTrue(storedTableData(true));
        assertEquals("200 {\"success\":true}", call(admin, "fs_manager", "closeTableDataSync"));
        assertFalse(FSConfig.getInstance().getControl() instanceof TableDataDAOControl);
        assertTrue(storedTableData(false));
    }

    @Test
    public void usersWithoutTheModulePrivilegeAreRefused() throws Exception {
        HttpClient plain = TestServer.signedOn("mg_plain", "pw");
        String[][] commands = {{"fs_manager", "closeTableDataSync"}, {"fs_manager", "editTabledataSync"}, {"fs_manager", "fs_get_all_homepages"},
                {"fs_manager", "fs_set_homepage_url"}, {"fs_set", "auth_getspecialdepart"}, {"fs_set", "auth_getTemplatePrivilege"}, {"fs_set", "auth_getentryusers"}};
        for (String[] command : commands) {
            String answer = call(plain, command[0], command[1], "id", "18401");
            assertTrue(answer, answer.startsWith("500 ") && answer.contains("NoPrivilegeException"));
        }
        assertTrue(call(TestServer.client(), "fs_manager", "fs_get_all_homepages").startsWith("401 "));
    }
}
