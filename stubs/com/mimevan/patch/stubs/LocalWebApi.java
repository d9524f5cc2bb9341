/*
 * Stand-in for the app's web APIs, which can't be had here, served over HTTPS on this machine's
 * loopback with the key that the build makes (system property localTls.keyStore):
 * - the app-info API: a GET with appName, answered from stubs/appinfo.json (an unknown name: 404);
 * - the default download: the file stubs/appinfo-download.json;
 * - the feedback API: a POST of {"Item": {...}, "TableName": "..."}, whose Item is stored under
 *   its TableName, written to the log, and answered with {} as the API does.
 * "${server}" in the data files stands for this server's own address.
 */
package com.mimevan.patch.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalWebApi {
    final HttpsServer server;
    final String dataDir;
    final Map<String, List<String>> tables = new HashMap<String, List<String>>();

    public LocalWebApi(String dataDir) throws Exception {
        this.dataDir = dataDir;
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("localTls.keyStore", "target/tls/localhost.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception ex) {
                    reply(exchange, 500, String.valueOf(ex));
                }
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    public String appInfoUrl() {
        return baseUrl() + "/prd-2/getappinfov2?appName=";
    }

    public String downloadUrl() {
        return baseUrl() + "/uc/appinfo-download.json";
    }

    public String feedbackUrl() {
        return baseUrl() + "/default/submitFeedback";
    }

    /** The Items stored under table, as JSON text, oldest first. */
    public List<String> stored(String table) {
        synchronized (tables) {
            List<String> items = tables.get(table);
            return items == null ? new ArrayList<String>() : new ArrayList<String>(items);
        }
    }

    public void stop() {
        server.stop(0);
    }

    void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/submitFeedback")) {
            JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String table = body.getString("TableName");
            String item = body.getJSONObject("Item").toString();
            synchronized (tables) {
                if (!tables.containsKey(table)) {
                    tables.put(table, new ArrayList<String>());
                }
                tables.get(table).add(item);
            }
            System.out.println("feedback API stored in " + table + " (" + path + "): " + item);
            reply(exchange, 200, "{}");
        } else if (path.endsWith("/getappinfov2") && query != null && query.startsWith("appName=")) {
            String name = URLDecoder.decode(query.substring("appName=".length()), "UTF-8");
            JSONObject apps = new JSONObject(readData("appinfo.json"));
            if (apps.has(name)) {
                reply(exchange, 200, apps.getJSONObject(name).toString(2));
            } else {
                reply(exchange, 404, "{\"message\": \"no app named " + name + "\"}");
            }
        } else if (path.equals("/uc/appinfo-download.json")) {
            reply(exchange, 200, readData("appinfo-download.json"));
        } else {
            reply(exchange, 404, "{\"message\": \"not found\"}");
        }
    }

    String readData(String name) throws IOException {
        try (InputStream in = new FileInputStream(dataDir + "/" + name)) {
            return new String(readAll(in), StandardCharsets.UTF_8).replace("${server}", baseUrl());
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count;
        while ((count = in.read(data)) != -1) {
            out.write(data, 0, count);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
