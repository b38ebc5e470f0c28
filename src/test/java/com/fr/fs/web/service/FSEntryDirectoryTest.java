package com.fr.fs.web.service;

import com.fr.fs.TestServer;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.control.UserControl;
import com.fr.json.JSONArray;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.fr.fs.TestServer.get;
import static com.fr.fs.TestServer.sql;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The directory of user "diruser" (role 501): folder 501 holds folder 502 (with reportlet 502),
 * reportlet 501, the secret reportlet 503 it may not see, URL 501, file 501, report process 501
 * and the phone-only reportlet 504; it may view the templates under dir/a.
 */
public class FSEntryDirectoryTest {
    private static final String USER = "diruser";

    @BeforeClass
    public static void addEntries() throws Exception {
        Path reportlets = TestServer.env().resolve("reportlets/dir");
        Files.createDirectories(reportlets.resolve("a"));
        Files.createDirectories(reportlets.resolve("c"));
        Files.writeString(reportlets.resolve("a/b.cpt"), "Hello ${who} of ${reportName} <a href=\"?reportlet=dir/c/s.cpt\">");
        Files.writeString(reportlets.resolve("c/s.cpt"), "Secret");
        Path file = Files.writeString(TestServer.env().resolve("f.bin"), "file bytes");
        sql("INSERT INTO FR_USER (ID, USERNAME, PASSWORD) VALUES (501, ?, ?)", USER, UserControl.getInstance().encodePassword("pw", USER));
        sql("INSERT INTO FR_CUSTOMROLE (ID, ROLENAME) VALUES (501, ?)", USER);
        sql("INSERT INTO FR_USER_CUSTOMROLE VALUES (501, 501)");
        sql("INSERT INTO FR_ROLE_MODULE VALUES (2, 501, 2)");
        sql("INSERT INTO FR_ROLE_TEMPLATE VALUES (2, 501, 'dir/a', 1, 0)");
        sql("INSERT INTO fr_folderentry (id, parentId, displayName) VALUES (501, 0, 'Sales'), (502, 501, 'Sub')");
        sql("INSERT INTO fr_reportletentry (id, parentId, displayName, reportletPath, parameters, device) VALUES (501, 501, 'Hello', 'dir/a/b.cpt', ?, 7),"
                + " (502, 502, 'Nested', 'dir/a/b.cpt', NULL, 7), (503, 501, 'Secret', 'dir/c/s.cpt', NULL, 7), (504, 501, 'Phone', 'dir/a/b.cpt', NULL, 4)",
                "[{\"name\":\"who\",\"value\":\"world\"},{\"name\":\"reportName\",\"value\":\"x\"}]");
        sql("INSERT INTO fr_urlentry (id, parentId, displayName, url) VALUES (501, 501, 'Link', 'http://example.com/x')");
        sql("INSERT INTO fr_fileentry (id, parentId, displayName, path) VALUES (501, 501, 'data.bin', ?)", file.toString());
        sql("INSERT INTO fr_reportprocessentry (id, parentId, displayName, processType) VALUES (501, 501, 'Tasks', 1)");
        sql("INSERT INTO FR_ROLE_ENTRY SELECT 2, 501, T, I, 1, 1, 0 FROM (VALUES (0, 501), (0, 502), (2, 501), (2, 502), (2, 504), (3, 501), (1, 501), (8, 501)) AS V(T, I)");
    }

    private static HttpResponse<String> main(HttpClient client, String... pairs) throws Exception {
        String[] all = new String[pairs.length + 2];
        all[0] = "op";
        all[1] = "fs_main";
        System.arraycopy(pairs, 0, all, 2, pairs.length);
        return get(client, all);
    }

    @Test
    public void rootReportsListOnlyWhatTheUserMaySeeOnItsDevice() throws Exception {
        HttpClient client = TestServer.signedOn(USER, "pw");
        assertEquals("[]", main(client, "cmd", "module_getrootreports", "id", "").body());
        String pc = main(client, "cmd", "module_getrootreports", "id", "501").body();
        for (String id : new String[]{"0502", "2502", "2501", "3501", "1501"}) {
            assertTrue(pc, pc.contains("\"id\":\"" + id + "\""));
        }
        assertFalse(pc.contains("2503") || pc.contains("2504"));
        String phone = client.send(HttpRequest.newBuilder(URI.create(TestServer.url() + "?op=fs_main&cmd=module_getrootreports&id=501"))
                .header("User-Agent", "iPhone").build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(phone.contains("2504"));
    }

    @Test
    public void entryReportOpensEachKindOfEntry() throws Exception {
        HttpClient client = TestServer.signedOn(USER, "pw");
        assertEquals("Hello world of dir/a/b.cpt <a href=\"?reportlet=dir/c/s.cpt\">", main(client, "cmd", "entry_report", "id", "2501").body());
        assertEquals("http://example.com/x", main(client, "cmd", "entry_report", "id", "3501").body());
        HttpResponse<String> file = main(client, "cmd", "entry_report", "id", "1501");
        assertEquals("file bytes", file.body());
        assertEquals("attachment;filename=\"data.bin\"", file.headers().firstValue("Content-Disposition").get());
        assertTrue(main(client, "cmd", "entry_report", "id", "8501").body().contains("RegistEditionException"));
    }

    @Test
    public void entryWithoutPrivilegeOpensOnlyThroughAHyperlinkGrant() throws Exception {
        HttpClient client = TestServer.signedOn(USER, "pw");
        HttpResponse<String> refused = main(client, "cmd", "entry_report", "id", "2503");
        assertEquals(500, refused.statusCode());
        assertTrue(refused.body().contains("NoPrivilegeException"));
        main(client, "cmd", "entry_report", "id", "2501");
        assertEquals("Secret", main(client, "cmd", "entry_report", "id", "2503").body());
    }

    @Test
    public void coverIsStoredAndServed() throws Exception {
        HttpClient client = TestServer.signedOn(USER, "pw");
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mP4z8AARAwQCgAf7gP9Y167WwAAAABJRU5ErkJggg==");
        String id = TestServer.post(client, "op", "fs_mobile", "cmd", "uploadattach", "name", "c.jpg", "image", Base64.getEncoder().encodeToString(png)).body();
        assertEquals("true", main(client, "cmd", "set_report_cover", "folder", "{\"0501\":\"" + id + "\"}", "report", "{}", "link", "{}", "del", "[]").body());
        assertTrue(main(client, "cmd", "module_getrootreports", "id", "0").body().contains("\"cover\":\"" + id + "\""));
        byte[] stored = Files.readAllBytes(TestServer.env().resolve("WEB-INF/resources/mobile/cover/" + id));
        assertArrayEquals(stored, TestServer.getBytes(client, "op", "fs_main", "cmd", "get_report_cover", "id", id).body());
        assertTrue(main(client, "cmd", "get_report_cover", "id", "../" + id).body().contains("Invalid cover id"));
        TestServer.setConfig("editReportAuthority", true);
        try {
            assertEquals("false", main(client, "cmd", "set_report_cover", "folder", "{}", "report", "{\"2503\":\"x\"}", "link", "{}", "del", "[]").body());
            assertFalse(EntryCache.getCacheEntry(2, 503).createJSONConfig().has("cover"));
        } finally {
            TestServer.setConfig("editReportAuthority", false);
        }
    }

    @Test
    public void coverSubEntriesListTheFolderOwnAndNestedEntries() throws Exception {
        JSONArray parts = new JSONArray(main(TestServer.signedOn(USER, "pw"), "cmd", "get_cover_sub_entries", "folderID", "501").body());
        assertTrue(parts.getJSONObject(0).getJSONArray("entry").toString().contains("\"2501\""));
        assertEquals("0502", parts.getJSONObject(1).getJSONObject("folder").getString("id"));
        assertTrue(parts.getJSONObject(1).getJSONArray("entry").toString().contains("\"2502\""));
    }

    @Test
    public void reportViewChecksTheTemplatePrivilegeAndPath() throws Exception {
        HttpClient client = TestServer.signedOn(USER, "pw");
        HttpResponse<String> view = get(client, "reportlet", "dir/a/b.cpt", "who", "me");
        assertEquals(200, view.statusCode());
        assertTrue(view.body().startsWith("Hello me of "));
        assertEquals(403, get(TestServer.signedOn(USER, "pw"), "reportlet", "dir/c/s.cpt").statusCode());
        assertEquals(403, get(client, "reportlet", "dir/a/../../x.cpt").statusCode());
        assertEquals(401, get(TestServer.client(), "reportlets", "[]").statusCode());
        HttpClient root = TestServer.signedOn(TestServer.ROOT, TestServer.ROOT);
        assertTrue(get(root, "reportlet", "../f.bin").body().contains("Reportlet not found"));
    }
}
