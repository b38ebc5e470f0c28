package com.fr.fs.web.service;

import com.fr.fs.TestServer;
import com.fr.fs.control.UserControl;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The fr_server commands, through HTTP, as the root manager unless said otherwise.
 */
public class ServerConfigServiceTest {
    private static JSONObject call(HttpClient client, String... pairs) throws Exception {
        HttpResponse<String> res = TestServer.get(client, pairs);
        assertEquals(res.body(), 200, res.statusCode());
        return new JSONObject(res.body());
    }

    @Test
    public void setSettingIsReadBackAndStoredInEnv() throws Exception {
        HttpClient admin = TestServer.signedOn(TestServer.ROOT, TestServer.ROOT);
        System.setProperty("fs.printers", "Office printer 1,Office printer 2");
        assertEquals("[\"Office printer 1\",\"Office printer 2\"]", TestServer.get(admin, "op", "fr_server", "cmd", "get_active_printer").body());
        assertTrue(call(admin, "op", "fr_server", "cmd", "set_print_attr", "printer", "Office printer 2").getBoolean("success"));
        assertEquals("Office printer 2", call(admin, "op", "fr_server", "cmd", "get_info").getString("printer"));
        String file = new String(Files.readAllBytes(TestServer.env().resolve("resources/config.xml")), "UTF-8");
        assertTrue(file, file.contains("printer=\"Office printer 2\""));
    }

    @Test
    public void userWithoutPrivilegeAndStrangerAreRefused() throws Exception {
        TestServer.sql("INSERT INTO FR_USER (USERNAME, PASSWORD, REALNAME) VALUES (?, ?, ?)", "serverplain",
                UserControl.getInstance().encodePassword("pw", "serverplain"), "Plain");
        HttpClient plain = TestServer.signedOn("serverplain", "pw");
        HttpResponse<String> res = TestServer.get(plain, "op", "fr_server", "cmd", "get_info");
        assertEquals(500, res.statusCode());
        assertTrue(res.body(), res.body().contains("NoPrivilegeException"));
        assertEquals(500, TestServer.get(TestServer.client(), "op", "fr_server", "cmd", "get_memory_info").statusCode());
    }

    @Test
    public void testMailArrivesAtSmtpServer() throws Exception {
        GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        greenMail.start();
        try {
            HttpClient admin = TestServer.signedOn(TestServer.ROOT, TestServer.ROOT);
            call(admin, "op", "fr_server", "cmd", "set_email_attr", "host", "127.0.0.1",
                    "port", String.valueOf(greenMail.getSmtp().getPort()), "user", "", "password", "", "from", "server@example.com");
            assertTrue(call(admin, "op", "fr_server", "cmd", "test_mail", "address", "someone@example.com").getBoolean("success"));
            assertTrue(greenMail.waitForIncomingEmail(5000, 1));
            MimeMessage message = greenMail.getReceivedMessages()[0];
            assertEquals("someone@example.com", message.getAllRecipients()[0].toString());
            assertEquals("server@example.com", message.getFrom()[0].toString());
        } finally {
            greenMail.stop();
        }
    }

    @Test
    public void memoryAndVisitsReflectTheServer() throws Exception {
        HttpClient admin = TestServer.signedOn(TestServer.ROOT, TestServer.ROOT);
        JSONObject memory = call(admin, "op", "fr_server", "cmd", "get_memory_info");
        assertEquals(Runtime.getRuntime().maxMemory(), memory.getLong("max"));
        assertTrue(memory.getLong("used") > 0);
        TestServer.sql("INSERT INTO FR_DEPARTMENT (ID, NAME, PARENTID) VALUES (9301, 'Sales', -1)");
        TestServer.sql("INSERT INTO FR_POST (ID, POSTNAME) VALUES (9401, 'Clerk')");
        TestServer.sql("INSERT INTO FR_COMPANYROLE (ID, DEPARTMENTID, POSTID) VALUES (9501, 9301, 9401)");
        TestServer.sql("INSERT INTO FR_USER (ID, USERNAME, PASSWORD) VALUES (9101, 'clerk', ?)", UserControl.getInstance().encodePassword("pw", "clerk"));
        TestServer.sql("INSERT INTO FR_USER_COMPANYROLE (USERID, COMPANYROLEID) VALUES (9101, 9501)");
        TestServer.get(TestServer.signedOn("clerk", "pw"), "op", "fs");
        JSONArray visits = new JSONArray(TestServer.get(admin, "op", "fr_server", "cmd", "get_visit_info").body());
        assertEquals("clerk", visits.getJSONObject(visits.length() - 1).getString("username"));
        assertEquals("[Sales-Clerk]", visits.getJSONObject(visits.length() - 1).getString("departmentAndPost"));
    }
}
