// Stand-in for the site's backend, which can't be had here: it serves the three paths that the
// app's managers call (version check, search suggestions, logout) and computes each answer from
// the request and its data file (backend-data.json beside this class).
package com.calnoro.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private final JsonObject data;
    private HttpServer server;

    public BackendServer(JsonObject data) {
        this.data = data;
    }

    /** The data file shipped beside this class. */
    public static JsonObject defaultData() {
        InputStream in = BackendServer.class.getResourceAsStream("backend-data.json");
        return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The domain to hand to AppUrlInfo.updateDomain. */
    public String getDomain() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonElement body;
        if (path.endsWith("/update/app")) {
            body = versionCheck(form.get("version"));
        } else if (path.endsWith("/car/searchByKey")) {
            body = searchByKey(form.get("key"));
        } else if (path.endsWith("/member/updateTags")) {
            body = updateTags(form);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject versionCheck(String appVersion) {
        String latest = data.get("latestVersion").getAsString();
        JsonObject info = new JsonObject();
        boolean due = compareVersions(appVersion, latest) < 0;
        info.addProperty("update", String.valueOf(due));
        info.addProperty("forceUpdate",
                String.valueOf(due && compareVersions(appVersion, data.get("oldestSupportedVersion").getAsString()) < 0));
        if (due) {
            info.addProperty("version", latest);
            info.addProperty("updateInfo", data.get("updateInfo").getAsString());
            info.addProperty("downloadUrl", data.get("downloadUrl").getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.add("data", info);
        return answer;
    }

    private JsonArray searchByKey(String key) {
        JsonArray names = new JsonArray();
        if (key == null || key.trim().isEmpty()) {
            return names;
        }
        String wanted = key.trim().toLowerCase();
        for (JsonElement car : data.getAsJsonArray("cars")) {
            if (car.getAsString().toLowerCase().contains(wanted)) {
                names.add(car);
            }
        }
        return names;
    }

    private JsonObject updateTags(Map<String, String> form) {
        // Only userId and registrationId are checked; the tag and alias that UserManager.logOut
        // sends are ignored, and no tags are kept or dropped here, so status 1 only means both
        // fields were non-empty.
        boolean given = !isEmpty(form.get("userId")) && !isEmpty(form.get("registrationId"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", given ? 1 : 0);
        return answer;
    }

    /** Compares dotted versions part by part; a missing or unreadable version counts as oldest. */
    static int compareVersions(String a, String b) {
        if (isEmpty(a)) {
            return -1;
        }
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : buffer.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Runs the stand-in on the port given (8080 when none) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(defaultData());
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + backend.getDomain());
    }
}
