package com.fr.fs;

import com.fr.base.FRContext;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start serves the platform: on a fresh env the sign-in UI asks for the system manager.
 */
public class FSServerTest {
    @Test
    public void freshEnvAnswersSystemManagerPage() throws Exception {
        FSServer server = new FSServer();
        server.start(0, Files.createTempDirectory("fs-env").toString(), null);
        try {
            HttpResponse<String> res = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                    "http://127.0.0.1:" + server.getPort() + FSServer.SERVLET_PATH + "?op=fr_auth&cmd=ah_loginui")).build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, res.statusCode());
            assertTrue(res.body(), res.body().contains(FRContext.getCompanyName()));
        } finally {
            server.stop();
        }
    }
}
