package com.example.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server, on loopback, serving the data in stubs/server/data.json and the
 * placeholder images and sounds in stubs/server/files. It keeps each device's stars, counts story
 * views and keeps credentials per device. Its subscription service is billing and answers unpaid:
 * a number is paid only through markPaid, a call that only a test or the host makes.
 */
public class StandInServer {
    public static final String DIR = "stubs/server/";

    public final String url;
    public final JSONObject data;
    private final Map<String, Set<Integer>> stars = new HashMap<>();
    private final Map<String, JSONObject> credentials = new HashMap<>();
    private final Map<String, String> paid = new HashMap<>();

    public StandInServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8);
        data = new JSONObject(text.replace("{server}", url));
        JSONArray stories = data.getJSONArray("stories");
        for (int i = 0; i < stories.length(); i++) {
            JSONObject story = stories.getJSONObject(i);
            story.put("url", url + "/files/story.wav?id=" + story.getInt("id"));
            story.put("iconUrl", url + "/files/story.png");
            story.put("imageUrl", url + "/files/cover.png");
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Marks a phone number paid and gives its reference code. */
    public synchronized String markPaid(String number) {
        String reference = String.valueOf(100000 + paid.size());
        paid.put(number, reference);
        return reference;
    }

    /** Stores the credentials that the server gives back to a device. */
    public synchronized void setCredentials(String deviceId, String number, String reference) throws Exception {
        credentials.put(deviceId, new JSONObject().put("number", number).put("reference", reference));
    }

    public synchronized JSONObject story(int id) {
        JSONArray stories = data.optJSONArray("stories");
        for (int i = 0; i < stories.length(); i++) {
            if (stories.optJSONObject(i).optInt("id") == id)
                return stories.optJSONObject(i);
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] file = Files.readAllBytes(Paths.get(DIR + path));
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "audio/wav", file);
                return;
            }
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            try (InputStream body = exchange.getRequestBody()) {
                params.putAll(params(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
            }
            Object answer;
            synchronized (this) {
                answer = answer(path, params);
            }
            boolean refused = answer instanceof JSONObject && ((JSONObject) answer).remove("refused") != null;
            send(exchange, refused ? 400 : 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchFileException e) {
            send(exchange, 404, "text/plain", new byte[0]);
        } catch (Exception e) {
            send(exchange, 500, "application/json", "{\"status\":\"EXCEPTION\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> params) throws Exception {
        String device = params.get("deviceId");
        String number = params.get("user_number");
        JSONObject ok = new JSONObject().put("status", "0");
        switch (path) {
            case "/api/v1/notice":
            case "/api/v1/albums":
            case "/api/v1/artists":
            case "/api/v1/quotes":
                return data.get(path.substring("/api/v1/".length()));
            case "/api/v1/stories":
                JSONArray stories = new JSONArray(data.getJSONArray("stories").toString());
                for (int i = 0; i < stories.length(); i++) {
                    JSONObject story = stories.getJSONObject(i);
                    story.put("wished", stars(device).contains(story.getInt("id")));
                }
                return stories;
            case "/api/v1/like":
                stars(device).add(Integer.parseInt(params.get("id")));
                return ok;
            case "/api/v1/unlike":
                stars(device).remove(Integer.parseInt(params.get("id")));
                return ok;
            case "/api/v1/view":
                JSONObject story = story(Integer.parseInt(params.get("id")));
                story.put("seenCount", story.getInt("seenCount") + 1);
                return ok;
            case "/api/v1/credentials":
                return credentials.containsKey(device) ? credentials.get(device) : new JSONObject();
            case "/api/v2/subscription":
                String state = params.get("reference_code").equals(paid.get(number)) ? "active" : "inactive";
                JSONObject status = new JSONObject().put("product_status", state).put("auto_charge", state);
                return ok.put("data", new JSONArray().put(status));
            case "/api/v2/subscription/subscribe":
                // The number is accepted, as when the service sends its PIN by SMS.
                return ok;
            case "/api/v2/subscription/subscribe/confirm":
                if (paid.containsKey(number))
                    return ok.put("reference_code", paid.get(number));
                // POL0106: the PIN is not valid. Unpaid numbers never get a reference code.
                return new JSONObject().put("status", "POL0106").put("refused", true);
            default:
                throw new NoSuchFileException(path);
        }
    }

    private Set<Integer> stars(String device) {
        if (!stars.containsKey(device))
            stars.put(device, new HashSet<Integer>());
        return stars.get(device);
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty())
            return params;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
