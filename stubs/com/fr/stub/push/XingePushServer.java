/*
 * Stand-in for the Xinge push server: a small HTTP server that the push SDK reaches through
 * the JVM's http.proxyHost/http.proxyPort settings. It prints each push it receives (the
 * request path, the accounts and the message) and answers {"ret_code":0}.
 * Start: java -cp <class path> com.fr.stub.push.XingePushServer [port, 8090]
 */
package com.fr.stub.push;

import com.sun.net.httpserver.HttpServer;

import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class XingePushServer {
    private final HttpServer server;

    public XingePushServer(int port, final PrintStream out) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getRawQuery() != null) {
                body += "&" + exchange.getRequestURI().getRawQuery();
            }
            Map<String, String> params = new HashMap<String, String>();
            for (String pair : body.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            synchronized (out) {
                out.println("push " + exchange.getRequestURI().getPath() + " accounts=" + params.get("account_list") + " message=" + params.get("message"));
                out.flush();
            }
            byte[] answer = "{\"ret_code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        XingePushServer server = new XingePushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090, System.out);
        System.out.println("Xinge push stand-in on 127.0.0.1:" + server.getPort());
    }
}
