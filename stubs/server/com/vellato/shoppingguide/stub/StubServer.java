/*
 * Replacement of the app's server, which is not available here: a small HTTP server over the data
 * in stubs/server/goods.tsv. /tabs lists the tab names of the data in order, /goods?tab=T the goods
 * of tab T, /goods?q=W the goods whose title holds W, /ad the float ad's link (404 with none),
 * /version the latest version given at start, /web?type=N a small page for page number N (the
 * trade pages stand in for the shopping platform's sign-in pages).
 */
package com.vellato.shoppingguide.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {

    private static final Map<String, String> PAGES = Map.of("20005", "My footprints", "20006", "Suggestions",
            "20007", "Online service", "20008", "About us", "30001", "Sign in to see your cart",
            "30002", "Sign in to see your orders", "30003", "Sign in to track your parcels",
            "30004", "Sign in for refunds and after-sale");

    /** tab, title, price of each goods item */
    public final List<String[]> goods = new ArrayList<>();
    public String adLink;
    private final String latestVersion;
    private final String downloadUrl;
    private final HttpServer server;

    public StubServer(int port, String latestVersion, String downloadUrl) throws IOException {
        this.latestVersion = latestVersion;
        this.downloadUrl = downloadUrl;
        for (String line : Files.readAllLines(Paths.get("stubs/server/goods.tsv"))) {
            String[] fields = line.split("\t");
            if (fields[0].equals("ad")) {
                adLink = fields[1];
            } else if (fields.length == 3) {
                goods.add(fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String body = null;
        String type = "application/json";
        switch (exchange.getRequestURI().getPath()) {
            case "/tabs":
                Set<String> tabs = new LinkedHashSet<>();
                for (String[] item : goods) {
                    tabs.add(quote(item[0]));
                }
                body = "[" + String.join(",", tabs) + "]";
                break;
            case "/goods":
                List<String> found = new ArrayList<>();
                for (String[] item : goods) {
                    if (item[0].equals(query.get("tab")) || query.containsKey("q") && item[1].contains(query.get("q"))) {
                        found.add("{\"title\":" + quote(item[1]) + ",\"price\":" + quote(item[2]) + "}");
                    }
                }
                body = "[" + String.join(",", found) + "]";
                break;
            case "/ad":
                body = adLink;
                type = "text/plain";
                break;
            case "/version":
                body = "{\"name\":" + quote(latestVersion) + ",\"url\":" + quote(downloadUrl) + "}";
                break;
            case "/web":
                String title = PAGES.get(query.get("type"));
                body = title == null ? null : "<html><body><h1>" + title + "</h1></body></html>";
                type = "text/html";
                break;
            default:
                break;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
