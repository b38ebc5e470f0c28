package com.fr.fs.web.service;

import com.fr.fs.TestServer;
import com.fr.fs.base.entity.UserEntryNotification;
import com.fr.fs.control.UserControl;
import com.fr.fs.dao.FSDAOManager;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.fr.fs.TestServer.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The fs_main commands on the user's own data: "mainann" (role 601: module 2, folder 601 and
 * reportlet 601) and "mainbob" (no roles); reportlet 602 is in the directory too.
 */
public class FSMainUserDataTest {

    @BeforeClass
    public static void addUsers() throws Exception {
        sql("INSERT INTO FR_USER (ID, USERNAME, PASSWORD, REALNAME) VALUES (601, 'mainann', ?, 'Ann'), (602, 'mainbob', ?, 'Bob')",
                UserControl.getInstance().encodePassword("pw", "mainann"), UserControl.getInstance().encodePassword("pw", "mainbob"));
        sql("INSERT INTO FR_CUSTOMROLE (ID, ROLENAME) VALUES (601, 'mainann')");
        sql("INSERT INTO FR_USER_CUSTOMROLE VALUES (601, 601)");
        sql("INSERT INTO FR_ROLE_MODULE VALUES (2, 601, 2)");
        sql("INSERT INTO fr_folderentry (id, parentId, displayName) VALUES (601, 0, 'MainFolder')");
        sql("INSERT INTO fr_reportletentry (id, parentId, displayName, reportletPath) VALUES (601, 601, 'MainHello', 'main/a.cpt'), (602, 601, 'MainOther', 'main/a.cpt')");
        sql("INSERT INTO FR_ROLE_ENTRY VALUES (2, 601, 0, 601, 1, 1, 0), (2, 601, 2, 601, 1, 1, 0)");
    }

    private static String main(HttpClient client, String... pairs) throws Exception {
        HttpResponse<String> res = TestServer.get(client, concat(pairs));
        return res.statusCode() + " " + res.body();
    }

    private static String[] concat(String... pairs) {
        String[] all = new String[pairs.length + 2];
        all[0] = "op";
        all[1] = "fs_main";
        System.arraycopy(pairs, 0, all, 2, pairs.length);
        return all;
    }

    private static void assertFails(String answer, String message) {
        assertTrue(answer, answer.startsWith("500") && answer.contains(message));
    }

    @Test
    public void favouritesAreListedUntilRemoved() throws Exception {
        HttpClient ann = TestServer.signedOn("mainann", "pw");
        HttpClient bob = TestServer.signedOn("mainbob", "pw");
        assertEquals("200 {\"success\":true}", main(ann, "cmd", "module_addfavorite", "id", "2601"));
        main(ann, "cmd", "module_addfavorite", "id", "0601");
        main(ann, "cmd", "module_addfavorite", "id", "2601");
        String list = main(ann, "cmd", "module_getfavorite");
        assertTrue(list, list.startsWith("200 [{") && list.indexOf("\"2601\"") < list.indexOf("\"0601\"") && list.split("2601").length == 2);
        assertEquals("200 []", main(bob, "cmd", "module_getfavorite"));
        assertEquals("200 {\"success\":true}", main(ann, "cmd", "module_removefavorite", "id", "2601"));
        assertEquals("200 {\"success\":false}", main(ann, "cmd", "module_removefavorite", "id", "2601"));
        list = main(ann, "cmd", "module_getfavorite");
        assertTrue(list, list.contains("0601") && !list.contains("2601"));

        assertFails(main(bob, "cmd", "module_addfavorite", "id", "2601"), "NoPrivilegeException");
        assertFails(main(ann, "cmd", "module_removefavorite", "id", "2999"), "exsit");
        assertFails(main(ann, "cmd", "module_addfavorite"), "NullPointerException");
    }

    @Test
    public void savedInfoReadsBackAndTheModulesFollowThePrivileges() throws Exception {
        HttpClient ann = TestServer.signedOn("mainann", "pw");
        HttpClient bob = TestServer.signedOn("mainbob", "pw");
        HttpClient root = TestServer.signedOn(TestServer.ROOT, TestServer.ROOT);
        assertEquals("200 {\"success\":true}", main(ann, "cmd", "user_saveinfo", "realname", "Anna", "email", "ann@example.com"));
        String info = main(ann, "cmd", "user_getinfo");
        assertTrue(info, info.contains("\"realname\":\"Anna\"") && info.contains("ann@example.com") && !info.contains("password"));
        assertTrue(main(bob, "cmd", "user_getinfo").contains("\"realname\":\"Bob\""));
        assertTrue(TestServer.post(TestServer.client(), "op", "fr_auth", "cmd", "login", "fr_username", "mainann", "fr_password", "pw").statusCode() < 400);

        assertEquals("200 [{\"id\":2,\"text\":\"Directory Management\",\"parentid\":1}]", main(ann, "cmd", "module_getmodules"));
        assertEquals("200 []", main(bob, "cmd", "module_getmodules"));
        assertTrue(main(ann, "cmd", "get_module_item", "id", "2").contains("Directory Management"));
        assertFails(main(ann, "cmd", "get_module_item", "id", "3"), "NoPrivilegeException");
        assertTrue(main(root, "cmd", "get_module_item", "id", "3").contains("Authority Management"));
        assertFails(main(root, "cmd", "get_module_item", "id", "99"), "exist");
        assertEquals("200 {\"isAdmin\":false}", main(ann, "cmd", "check_admin"));
        assertEquals("200 {\"isAdmin\":true}", main(root, "cmd", "check_admin"));
    }

    @Test
    public void reportletFolderListsTheTemplatesOfAFolder() throws Exception {
        Path folder = TestServer.env().resolve("reportlets/main/sub");
        Files.createDirectories(folder);
        Files.writeString(folder.getParent().resolve("a.cpt"), "A");
        HttpClient ann = TestServer.signedOn("mainann", "pw");
        assertEquals("200 [{\"path\":\"main/a.cpt\",\"isParent\":false,\"text\":\"a.cpt\"},{\"path\":\"main/sub\",\"isParent\":true,\"text\":\"sub\"}]",
                main(ann, "cmd", "reportlet_folder", "path", "main"));
        assertEquals("200 []", main(ann, "cmd", "reportlet_folder", "path", "main/sub"));
        assertFails(main(ann, "cmd", "reportlet_folder", "path", "main/nothing"), "exist");
        assertFails(main(ann, "cmd", "reportlet_folder", "path", "../db"), "IllegalArgumentException");
        assertFails(main(TestServer.signedOn("mainbob", "pw"), "cmd", "reportlet_folder", "path", "main"), "NoPrivilegeException");
    }

    @Test
    public void notificationsShowUntilVisitedOrIgnored() throws Exception {
        FSDAOManager.createSession().saveOrUpdate(new UserEntryNotification("mainann", "2601"));
        FSDAOManager.createSession().saveOrUpdate(new UserEntryNotification("mainann", "2602"));
        FSDAOManager.createSession().saveOrUpdate(new UserEntryNotification("mainbob", "2602"));
        HttpClient ann = TestServer.signedOn("mainann", "pw");
        HttpClient bob = TestServer.signedOn("mainbob", "pw");
        String updated = main(ann, "cmd", "get_updated_entry");
        assertTrue(updated, updated.contains("MainHello") && updated.contains("MainOther"));
        assertEquals("200 {\"toast\":true}", main(ann, "cmd", "check_toast"));
        main(ann, "cmd", "click_toast");
        assertEquals("200 {\"toast\":false}", main(ann, "cmd", "check_toast"));
        assertEquals("200 {\"toast\":true}", main(bob, "cmd", "check_toast"));

        assertEquals("200 {\"success\":true}", main(ann, "cmd", "entry_visited", "id", "2601"));
        updated = main(ann, "cmd", "get_updated_entry");
        assertTrue(updated, !updated.contains("MainHello") && updated.contains("MainOther"));
        main(ann, "cmd", "ignore_msg");
        assertEquals("200 []", main(ann, "cmd", "get_updated_entry"));
        assertTrue(main(bob, "cmd", "get_updated_entry").contains("MainOther"));
        assertFails(main(ann, "cmd", "entry_visited", "id", "2999"), "exsit");
        assertFails(main(ann, "cmd", "entry_visited"), "NullPointerException");
    }
}
