package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.fs.dao.FSDAOManager;
import com.fr.privilege.PrivilegeManager;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * One platform server a test JVM, started from FSServer on a free port with a fresh env whose
 * root manager is admin/admin; and HTTP clients that keep their own session cookie.
 */
public class TestServer {
    public static final String ROOT = "admin";
    private static FSServer server;
    private static Path env;

    public static synchronized String url() throws Exception {
        if (server == null) {
            env = Files.createTempDirectory("fs-env");
            server = new FSServer();
            server.start(0, env.toString(), "jdbc:hsqldb:file:" + env + "/db/fsdb");
            PrivilegeManager.getInstance().setRootManagerName(ROOT);
            PrivilegeManager.getInstance().setRootManagerPassword(ROOT);
            FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());
        }
        return "http://127.0.0.1:" + server.getPort() + FSServer.SERVLET_PATH;
    }

    public static Path env() throws Exception {
        url();
        return env;
    }

    /**
     * Sets a boolean attribute of fsconfig.xml, given with the text before its '=', and reads the file again.
     */
    public static void setConfig(String attr, boolean on) throws Exception {
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        Path file = env().resolve("resources/fsconfig.xml");
        Files.writeString(file, Files.readString(file).replace(attr + "=\"" + !on + "\"", attr + "=\"" + on + "\""));
        FRContext.getCurrentEnv().readResource(FSConfig.getInstance());
    }

    public static HttpClient client() {
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    /**
     * GET with the query given as name, value pairs.
     */
    public static HttpResponse<String> get(HttpClient client, String... pairs) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(url() + "?" + query(pairs))).build(), HttpResponse.BodyHandlers.ofString());
    }

    public static HttpResponse<byte[]> getBytes(HttpClient client, String... pairs) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(url() + "?" + query(pairs))).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * POST with the pairs as a form body.
     */
    public static HttpResponse<String> post(HttpClient client, String... pairs) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(url()))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(query(pairs))).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * A client signed on through op=fr_auth&cmd=login.
     */
    public static HttpClient signedOn(String username, String password) throws Exception {
        HttpClient client = client();
        post(client, "op", "fr_auth", "cmd", "login", "fr_username", username, "fr_password", password);
        return client;
    }

    /**
     * Runs one SQL statement with parameters on the platform database.
     */
    public static void sql(String sql, Object... values) throws Exception {
        url();
        try (Connection conn = FSDAOManager.getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.execute();
        }
    }

    private static String query(String... pairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
