/*
 * Stand-in for the ERP HTTP back end that the app talks to (the real one can't be had). A small program on the
 * JDK's own HTTP server: records live in memory, seeded from a JSON file given at its start; what each request
 * path does is read from the route tables in stubs/erp-server/routes/*.json:
 *   "login"   check account and password against the seeded users and issue a token
 *   "list"    the records of a collection that match the request's parameters
 *   "detail"  the first such record (or its field "pick")
 *   "count"   how many records match
 *   "save"    store what the app sent (update the record with the same key, else add one)
 *   "update"  merge what the app sent into the records that match
 *   "delete"  remove the records that match
 * and in which envelope the reply goes (a JSON template in which "$data", "$count", "$message", "$param:x", "$user:x"
 * and "$record:c" are replaced).
 * A route with "auth": true answers 401 unless the request carries "Authorization: Basic <token>" of a login.
 * Usage: java erpserver.ErpServer <seed.json> [port] [routes dir]
 */
package erpserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class ErpServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, JsonObject> routes = new LinkedHashMap<>();
    private final Map<String, JsonObject> tokens = new LinkedHashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer server;

    public ErpServer(JsonObject seed, File routesDir) throws IOException {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) records.add(r.getAsJsonObject());
            collections.put(e.getKey(), records);
        }
        File[] files = routesDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no route tables in " + routesDir);
        for (File f : files) {
            JsonObject table = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : table.entrySet()) routes.put(e.getKey(), e.getValue().getAsJsonObject());
        }
    }

    public static ErpServer fromFiles(File seedFile, File routesDir) throws IOException {
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        return new ErpServer(JsonParser.parseString(text).getAsJsonObject(), routesDir);
    }

    public synchronized ErpServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The stored records of a collection (live list: tests read what the app stored). */
    public synchronized List<JsonObject> records(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** The paths requested so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            JsonObject route = routes.get(path);
            synchronized (this) {
                requestLog.add(path);
            }
            if (route == null) {
                status = 404;
                body = "{\"code\":\"404\",\"message\":\"no route " + path + "\"}";
            } else {
                JsonObject params = params(ex);
                JsonObject user = user(ex);
                if (bool(route, "auth") && user == null) {
                    status = 401;
                    body = "{\"code\":\"401\",\"message\":\"登录信息已过期\"}";
                } else {
                    synchronized (this) {
                        body = GSON.toJson(answer(route, params, user));
                    }
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"code\":\"500\",\"message\":" + GSON.toJson(String.valueOf(e)) + "}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        synchronized (this) {
            return tokens.get(auth.substring(6).trim());
        }
    }

    /** Query parameters, form fields and the top-level fields of a JSON body, in one object. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        addForm(p, ex.getRequestURI().getRawQuery());
        String body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(trimmed).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
        } else if (trimmed.startsWith("[")) {
            p.add("$body", JsonParser.parseString(trimmed));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(p, body);
        } else if (type != null && type.startsWith("multipart/")) {
            addMultipart(p, body, type);
        }
        return p;
    }

    private static void addForm(JsonObject p, String query) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            p.addProperty(k, v);
        }
    }

    /** Text fields of a multipart body by name; file parts by their file names (a list under "$files"). */
    private static void addMultipart(JsonObject p, String body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        JsonArray files = new JsonArray();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                JsonObject f = new JsonObject();
                f.addProperty("name", file.group(1));
                f.addProperty("size", value.length());
                files.add(f);
            } else if (name.find()) {
                p.addProperty(name.group(1), value);
            }
        }
        p.add("$files", files);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private JsonElement answer(JsonObject route, JsonObject params, JsonObject user) {
        String op = str(route, "op", "list");
        String message = str(route, "message", "success");
        List<JsonObject> coll = records(str(route, "collection", ""));
        JsonElement data;
        int count;
        switch (op) {
            case "login": {
                JsonObject found = login(route, params);
                if (found == null) return envelope(route.get("failure"), JsonNull.INSTANCE, 0, str(route, "failureMessage", "账号或密码错误"), params, user);
                data = found;
                count = 1;
                break;
            }
            case "detail": {
                List<JsonObject> match = match(coll, route, params, user);
                data = match.isEmpty() ? JsonNull.INSTANCE : match.get(0);
                if (route.has("pick") && !match.isEmpty()) {
                    JsonElement picked = match.get(0).get(str(route, "pick", ""));
                    data = picked == null ? JsonNull.INSTANCE : picked;
                }
                count = match.size();
                break;
            }
            case "count": {
                count = match(coll, route, params, user).size();
                data = new JsonPrimitive(count);
                break;
            }
            case "save": {
                JsonObject record = record(route, params, user);
                String key = str(route, "key", "id");
                JsonObject existing = null;
                if (record.has(key)) {
                    for (JsonObject r : coll) if (same(r.get(key), record.get(key))) existing = r;
                }
                if (existing != null) {
                    for (Map.Entry<String, JsonElement> e : record.entrySet()) existing.add(e.getKey(), e.getValue());
                    record = existing;
                } else {
                    if (!record.has(key)) record.addProperty(key, String.valueOf(ids.incrementAndGet()));
                    coll.add(record);
                }
                data = record;
                count = 1;
                break;
            }
            case "update": {
                List<JsonObject> match = match(coll, route, params, user);
                JsonObject set = route.has("set") ? route.getAsJsonObject("set") : null;
                for (JsonObject r : match) {
                    if (set == null) {
                        for (Map.Entry<String, JsonElement> e : params.entrySet()) if (!e.getKey().startsWith("$")) r.add(e.getKey(), e.getValue());
                    } else {
                        for (Map.Entry<String, JsonElement> e : set.entrySet()) r.add(e.getKey(), resolve(e.getValue(), params, user));
                    }
                }
                data = match.isEmpty() ? JsonNull.INSTANCE : match.get(0);
                count = match.size();
                break;
            }
            case "delete": {
                List<JsonObject> match = match(coll, route, params, user);
                coll.removeAll(match);
                data = new JsonPrimitive(match.size());
                count = match.size();
                break;
            }
            default: {
                List<JsonObject> match = match(coll, route, params, user);
                JsonArray arr = new JsonArray();
                int from = 0, size = match.size();
                if (route.has("page") && params.has(str(route, "page", ""))) {
                    int per = Integer.parseInt(params.get(str(route, "pageSize", "pageSize")).getAsString());
                    from = Math.max(0, (Integer.parseInt(params.get(str(route, "page", "")).getAsString()) - 1) * per);
                    size = Math.min(per, Math.max(0, match.size() - from));
                }
                for (int i = from; i < from + size; i++) arr.add(match.get(i));
                data = arr;
                count = match.size();
            }
        }
        return envelope(route.get("envelope"), data, count, message, params, user);
    }

    /** The seeded user whose account and password match; the password comes Base64-encoded when "base64" is set. */
    private JsonObject login(JsonObject route, JsonObject params) {
        String account = param(params, str(route, "accountParam", "account"));
        String password = param(params, str(route, "passwordParam", "password"));
        if (account == null || password == null) return null;
        if (bool(route, "base64")) {
            try {
                password = new String(Base64.getMimeDecoder().decode(password.trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        for (JsonObject u : records(str(route, "collection", "users"))) {
            if (account.equals(str(u, "account", null)) && password.equals(str(u, "password", null))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                JsonObject reply = u.deepCopy();
                reply.remove("password");
                reply.addProperty("token", token);
                return reply;
            }
        }
        return null;
    }

    /** The records whose fields equal the route's "match" values: "param:x" (a request parameter; absent or empty
     *  = no condition), "user:x" (a field of the logged-in user) or a literal. Without "match", every request
     *  parameter that names a field of the records is a condition. */
    private List<JsonObject> match(List<JsonObject> coll, JsonObject route, JsonObject params, JsonObject user) {
        Map<String, JsonElement> conditions = new LinkedHashMap<>();
        if (route.has("match")) {
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("match").entrySet()) {
                JsonElement v = resolve(e.getValue(), params, user);
                if (v != null && !v.isJsonNull() && !(v.isJsonPrimitive() && v.getAsString().isEmpty())) conditions.put(e.getKey(), v);
            }
        } else {
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty() && !coll.isEmpty() && coll.get(0).has(e.getKey())) {
                    conditions.put(e.getKey(), e.getValue());
                }
            }
        }
        String search = route.has("search") ? param(params, str(route, "search", "")) : null;
        JsonArray searchFields = route.has("searchIn") ? route.getAsJsonArray("searchIn") : new JsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : coll) {
            boolean ok = true;
            for (Map.Entry<String, JsonElement> c : conditions.entrySet()) ok &= same(r.get(c.getKey()), c.getValue());
            if (ok && search != null && !search.isEmpty()) {
                boolean hit = false;
                for (JsonElement f : searchFields) hit |= str(r, f.getAsString(), "").contains(search);
                ok = hit;
            }
            if (ok) out.add(r);
        }
        return out;
    }

    /** What a save stores: the request's fields (or its JSON array body under "items"), plus the route's "set". */
    private JsonObject record(JsonObject route, JsonObject params, JsonObject user) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            if (e.getKey().equals("$body")) r.add("items", e.getValue());
            else r.add(e.getKey(), e.getValue());
        }
        if (route.has("set")) {
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("set").entrySet()) r.add(e.getKey(), resolve(e.getValue(), params, user));
        }
        return r;
    }

    private static JsonElement resolve(JsonElement spec, JsonObject params, JsonObject user) {
        if (spec.isJsonPrimitive() && spec.getAsJsonPrimitive().isString()) {
            String s = spec.getAsString();
            if (s.startsWith("param:")) return params.get(s.substring(6));
            if (s.startsWith("user:")) return user == null ? null : user.get(s.substring(5));
        }
        return spec;
    }

    /** Fills a reply template: "$data", "$count", "$message", "$param:x" (a request parameter), "$user:x" (a field of
     *  the logged-in user) and "$record:c" (the first record of collection c) are replaced; the rest is kept. */
    private JsonElement envelope(JsonElement template, JsonElement data, int count, String message, JsonObject params, JsonObject user) {
        if (template == null) return data;
        if (template.isJsonPrimitive() && template.getAsJsonPrimitive().isString()) {
            String t = template.getAsString();
            switch (t) {
                case "$data": return data;
                case "$count": return new JsonPrimitive(count);
                case "$message": return new JsonPrimitive(message);
                default:
            }
            JsonElement v = null;
            if (t.startsWith("$param:")) v = params.get(t.substring(7));
            else if (t.startsWith("$user:")) v = user == null ? null : user.get(t.substring(6));
            else if (t.startsWith("$record:")) {
                List<JsonObject> c = records(t.substring(8));
                v = c.isEmpty() ? null : c.get(0);
            } else return template;
            return v == null ? JsonNull.INSTANCE : v;
        }
        if (template.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : template.getAsJsonObject().entrySet()) out.add(e.getKey(), envelope(e.getValue(), data, count, message, params, user));
            return out;
        }
        if (template.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : template.getAsJsonArray()) out.add(envelope(e, data, count, message, params, user));
            return out;
        }
        return template;
    }

    private static boolean same(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull()) return b == null || b.isJsonNull();
        if (b == null || b.isJsonNull()) return false;
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) return a.getAsString().equals(b.getAsString());
        return a.equals(b);
    }

    private static String param(JsonObject p, String name) {
        JsonElement e = p.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String str(JsonObject o, String name, String def) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ErpServer <seed.json> [port] [routes dir]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        File routes = new File(args.length > 2 ? args[2] : "stubs/erp-server/routes");
        ErpServer s = fromFiles(new File(args[0]), routes).start(port);
        System.out.println("ERP stand-in listening on " + s.url());
    }
}
