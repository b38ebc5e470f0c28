package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.TestServer;
import com.fr.fs.control.UserControl;
import com.fr.general.FRLogger;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sign-on, the login page, the platform page, the password change and sign-out, through the
 * running server.
 */
public class LoginOutServiceTest {
    private static final String ROOT = TestServer.ROOT;

    private static HttpResponse<String> login(HttpClient client, String username, String password) throws Exception {
        return TestServer.post(client, "op", "fr_auth", "cmd", "login", "fr_username", username, "fr_password", password);
    }

    private static void addUser(String username, String password) throws Exception {
        TestServer.sql("INSERT INTO FR_USER (USERNAME, PASSWORD, REALNAME) VALUES (?, ?, ?)", username, UserControl.getInstance().encodePassword(password, username), username + " Real");
    }

    @Test
    public void wrongPasswordFailsAndLeavesNoAuthentication() throws Exception {
        HttpClient client = TestServer.client();
        assertEquals("{\"fail\":true}", login(client, ROOT, "wrong").body());
        assertEquals("{\"fail\":true}", login(client, "nobody", ROOT).body());
        HttpResponse<String> page = TestServer.get(client, "op", "fs");
        assertEquals(302, page.statusCode());
        assertTrue(page.headers().firstValue("Location").get().endsWith("?op=fr_auth&cmd=ah_loginui&fr_from=%2FReportServer%3Fop%3Dfs"));
        assertTrue(TestServer.get(client, "op", "fr_auth", "cmd", "ah_loginui").body().contains("name=\"fr_password\""));
    }

    @Test
    public void rootManagerSignsOnAndOpensThePlatformPage() throws Exception {
        HttpClient client = TestServer.client();
        assertTrue(login(client, ROOT, ROOT).body().endsWith("/ReportServer?op=fs"));
        FSConfig.SystemAttr attr = FSConfig.getInstance().getSystemAttr();
        String old = attr.getHomePageURL();
        attr.setHomePageURL("/home.html");
        try {
            HttpResponse<String> page = TestServer.get(client, "op", "fs");
            assertEquals(200, page.statusCode());
            assertTrue(page.body(), page.body().contains("Reporting Decision Platform") && page.body().contains(">" + ROOT + "<"));
            assertTrue(page.body(), page.body().contains("src=\"/home.html?timestamp="));
        } finally {
            attr.setHomePageURL(old);
        }
    }

    @Test
    public void loginPageAnswersSignedOnUserAndRedirectsOnlyOnTheSameHost() throws Exception {
        HttpClient client = TestServer.signedOn(ROOT, ROOT);
        assertTrue(TestServer.get(client, "op", "fr_auth", "cmd", "ah_loginui").body().contains(ROOT + " has Logged!"));
        String same = TestServer.url() + "?op=fs";
        HttpResponse<String> redirect = TestServer.get(client, "op", "fr_auth", "cmd", "ah_loginui", "fr_from", same);
        assertEquals(302, redirect.statusCode());
        assertEquals(same, redirect.headers().firstValue("Location").get());
        HttpResponse<String> refused = TestServer.get(client, "op", "fr_auth", "cmd", "ah_loginui", "fr_from", "http://other.example/page");
        assertEquals(200, refused.statusCode());
        assertTrue(refused.body().contains("has Logged!"));
    }

    @Test
    public void customThemeIsLinkedAndServedFromTheEnv() throws Exception {
        Files.writeString(Files.createDirectories(TestServer.env().resolve("theme/blue")).resolve("blue.js"), "var blue;");
        Files.writeString(TestServer.env().resolve("resources/fsconfig.xml"), "<FSConfig><Theme name=\"blue\"/></FSConfig>");
        FRContext.getCurrentEnv().readResource(FSConfig.getInstance());
        HttpClient client = TestServer.signedOn(ROOT, ROOT);
        assertTrue(TestServer.get(client, "op", "fs").body().contains("src=\"/ReportServer?op=resource&resource=theme/blue/blue.js\""));
        assertEquals("var blue;", TestServer.get(client, "op", "resource", "resource", "theme/blue/blue.js").body());
        assertEquals(404, TestServer.get(client, "op", "resource", "resource", "../x").statusCode());
    }

    @Test
    public void platformUserSignsOnAndIsRecorded() throws Exception {
        addUser("auth_user", "secret");
        HttpClient client = TestServer.signedOn("auth_user", "secret");
        HttpResponse<String> page = TestServer.get(client, "op", "fs");
        assertTrue(page.body(), page.body().contains("auth_user Real"));
        boolean recorded = false;
        for (String[] visit : FRLogger.getLogger().getRecordManager().getFSVisits()) {
            recorded |= "auth_user".equals(visit[1]);
        }
        assertTrue(recorded);
    }

    @Test
    public void changedPasswordSignsOnAndTheOldOneFails() throws Exception {
        addUser("auth_changer", "old");
        HttpClient client = TestServer.signedOn("auth_changer", "old");
        assertEquals("{\"success\":false}", TestServer.post(client, "op", "fs_main", "cmd", "user_changepw", "oldp", "wrong", "np", "new").body());
        assertEquals("{\"success\":true}", TestServer.post(client, "op", "fs_main", "cmd", "user_changepw", "username", "auth_changer", "oldp", "old", "np", "new").body());
        assertEquals("{\"fail\":true}", login(TestServer.client(), "auth_changer", "old").body());
        assertFalse(login(TestServer.client(), "auth_changer", "new").body().contains("fail"));
    }

    @Test
    public void rememberedUserSignsOnInANewSession() throws Exception {
        addUser("auth_remembered", "pw");
        CookieManager cookies = new CookieManager();
        HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();
        TestServer.post(client, "op", "fr_auth", "cmd", "login", "fr_username", "auth_remembered", "fr_password", "pw", "fr_remember", "true");
        for (HttpCookie cookie : List.copyOf(cookies.getCookieStore().getCookies())) {
            if (cookie.getName().equals("JSESSIONID")) {
                cookies.getCookieStore().remove(null, cookie);
            }
        }
        assertEquals(200, TestServer.get(client, "op", "fs").statusCode());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        HttpClient client = TestServer.signedOn(ROOT, ROOT);
        assertEquals(200, TestServer.get(client, "op", "fs").statusCode());
        TestServer.get(client, "op", "fr_auth", "cmd", "logout");
        assertEquals(401, TestServer.get(client, "op", "fs_main", "cmd", "module_getrootreports", "id", "1").statusCode());
        assertEquals(302, TestServer.get(client, "op", "fs").statusCode());
    }
}
