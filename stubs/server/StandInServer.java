// Stand-in for the app's outside servers (the blog feeds, the offer server and the geo-IP service):
// one local HTTP server on 127.0.0.1:18089 answering from the data files in stubs/server/data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    public static final int PORT = 18089;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    private static final String FEEDS = "/feeds/posts/default/-/";

    private static HttpServer server;
    private static final Map<String, String> feedTexts = new ConcurrentHashMap<>();
    // Completions recorded by leadPostback.php: [offer_id, s1 (package), s2 (user), s3].
    private static final Set<List<String>> completions = new LinkedHashSet<>();

    public static synchronized HttpServer start() {
        if (server != null) return server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext(FEEDS, StandInServer::feed);
        server.createContext("/allVideo/leadPostback.php", StandInServer::leadPostback);
        server.createContext("/allVideo/getOffersId.php", StandInServer::getOffersId);
        server.createContext("/json", StandInServer::geoIp);
        server.createContext("/files/", StandInServer::file);
        server.start();
        return server;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    // Replaces the text of a feed label until reset().
    public static void setFeed(String label, String text) {
        feedTexts.put(label, text);
    }

    // Drops the feed overrides and the recorded completions.
    public static void reset() {
        feedTexts.clear();
        synchronized (completions) {
            completions.clear();
        }
    }

    // The data folder: system property standin.data, or stubs/server/data below the working dir.
    public static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"));
    }

    // GET /feeds/posts/default/-/LABEL/?alt=json: the text for LABEL as entry[0].content.$t.
    private static void feed(HttpExchange ex) throws IOException {
        String label = ex.getRequestURI().getPath().substring(FEEDS.length());
        if (label.endsWith("/")) label = label.substring(0, label.length() - 1);
        String text = feedTexts.get(label);
        if (text == null) text = feedFile(label);
        if (text == null) {
            send(ex, 404, "text/plain", "No feed for " + label);
            return;
        }
        // The answer holds a single entry carrying only content.$t, whereas a blog's label feed at
        // this path lists the posts under that label, each with its title, links and dates as
        // well.
        JsonObject content = new JsonObject();
        content.addProperty("$t", text);
        JsonObject entry = new JsonObject();
        entry.add("content", content);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject feed = new JsonObject();
        feed.add("entry", entries);
        JsonObject root = new JsonObject();
        root.add("feed", feed);
        send(ex, 200, "application/json", root.toString());
    }

    // The file in data/feeds named LABEL plus one extension, e.g. CPAOffers.html.
    private static String feedFile(String label) throws IOException {
        File[] files = new File(dataDir(), "feeds").listFiles();
        if (files == null) return null;
        for (File f : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0 && name.substring(0, dot).equals(label)) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // GET /allVideo/leadPostback.php?offer_id=&s1=&s2=&s3=: the offer network reports a completion.
    private static void leadPostback(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (q.get("offer_id") == null || q.get("s2") == null) {
            send(ex, 400, "text/plain", "offer_id and s2 are required");
            return;
        }
        synchronized (completions) {
            completions.add(Arrays.asList(q.get("offer_id"), q.get("s1"), q.get("s2"), q.get("s3")));
        }
        send(ex, 200, "text/plain", "OK");
    }

    // GET /allVideo/getOffersId.php?package_id=&user_id=: code 100 with the completed offers, or
    // code 101 when there are none.
    private static void getOffersId(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        JsonArray data = new JsonArray();
        synchronized (completions) {
            for (List<String> c : completions) {
                if (c.get(1) != null && c.get(1).equals(q.get("package_id"))
                        && c.get(2).equals(q.get("user_id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("offer_id", c.get(0));
                    o.addProperty("s3", c.get(3));
                    data.add(o);
                }
            }
        }
        JsonObject root = new JsonObject();
        if (data.size() > 0) {
            root.addProperty("code", 100);
            root.add("data", data);
        } else {
            root.addProperty("code", 101);
            root.addProperty("message", "No completed offers");
        }
        send(ex, 200, "application/json", root.toString());
    }

    // GET /json (the caller's address) or /json/ADDRESS: country, countryCode and timezone from
    // data/locations.json.
    private static void geoIp(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String address;
        if (path.equals("/json") || path.equals("/json/")) {
            address = ex.getRemoteAddress().getAddress().getHostAddress();
        } else if (path.startsWith("/json/")) {
            address = path.substring("/json/".length());
        } else {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        String table = new String(Files.readAllBytes(new File(dataDir(), "locations.json").toPath()),
                StandardCharsets.UTF_8);
        JsonObject locations = JsonParser.parseString(table).getAsJsonObject();
        if (!locations.has(address)) {
            JsonObject fail = new JsonObject();
            fail.addProperty("status", "fail");
            fail.addProperty("query", address);
            send(ex, 404, "application/json", fail.toString());
            return;
        }
        send(ex, 200, "application/json", locations.get(address).toString());
    }

    // GET /files/NAME: the images and pages the feeds link to, from data/files.
    private static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(new File(dataDir(), "files"), name);
        if (name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : "text/html";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // Runs the server on its own until the process is stopped.
    public static void main(String[] args) {
        start();
        System.out.println("Stand-in server on " + BASE + ", data in " + dataDir().getAbsolutePath());
    }
}
