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
 *   "append"  add what the app sent (its field "from", else the whole request) to the list field "field" of the
 *             records that match
 *   "upload"  store each file of a multipart request as a record {id, name, size, path}; the data is their list
 * and in which envelope the reply goes (a JSON template in which "$data", "$data.x", "$count", "$message",
 * "$param:x", "$user:x", "$record:c", "$size:x" (the length of the list x of the data), "$countIn:c:f=v,..." (how
 * many records of collection c match) and "$firstIn:c:f=v,..." (the first of them) are replaced; "item" is a template
 * for each element of a list's data). A save with "each" stores each element of a list the app sent; "range" keeps
 * the records whose field lies between two request values.
 * A route may also name "also": further routes run on the same request first (their replies are dropped), "ignore":
 * request values that put no condition (e.g. "-1" for all), "countBy": after a save, $count is the number of
 * stored records that share these fields with it, and "join": lists of another collection's records put into the
 * data. "update" and "append" with "merge": true also merge what the app sent into the records; "append" adds
 * "entry" values to each element; "update" with "log" stores an entry for each changed record in another collection
 * ("old:x"/"new:x" = field x before/after). A match value {"param": x, "orMissing": true} also lets records without
 * that field through; "searchWithin": true finds records whose field is part of the search text. Field names may
 * be dotted paths into nested objects.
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
        if (route.has("also")) for (JsonElement also : route.getAsJsonArray("also")) answer(also.getAsJsonObject(), params, user);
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
                if (route.has("each")) {
                    // Each element of the request's list field "each" is stored as its own record; the request's
                    // other fields stay readable as "param:$request.x".
                    JsonArray saved = new JsonArray();
                    JsonElement list = params.get(str(route, "each", ""));
                    if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) {
                        if (!e.isJsonObject()) continue;
                        JsonObject p = e.getAsJsonObject().deepCopy();
                        for (Map.Entry<String, JsonElement> q : params.entrySet()) p.add("$request." + q.getKey(), q.getValue());
                        saved.add(saveOne(route, p, user, coll));
                    }
                    data = saved;
                    count = saved.size();
                    break;
                }
                JsonObject record = saveOne(route, params, user, coll);
                data = record;
                count = 1;
                if (route.has("countBy")) {
                    count = 0;
                    for (JsonObject r : coll) {
                        boolean same = true;
                        for (JsonElement f : route.getAsJsonArray("countBy")) same &= same(r.get(f.getAsString()), record.get(f.getAsString()));
                        if (same) count++;
                    }
                }
                break;
            }
            case "update": {
                List<JsonObject> match = match(coll, route, params, user);
                JsonObject set = route.has("set") ? route.getAsJsonObject("set") : null;
                for (JsonObject r : match) {
                    JsonObject old = r.deepCopy();
                    if (set == null || bool(route, "merge")) {
                        for (Map.Entry<String, JsonElement> e : params.entrySet()) if (!e.getKey().startsWith("$")) r.add(e.getKey(), e.getValue());
                    }
                    if (set != null) {
                        for (Map.Entry<String, JsonElement> e : set.entrySet()) {
                            JsonElement v = resolve(e.getValue(), params, user);
                            if (v != null) r.add(e.getKey(), v);
                        }
                    }
                    if (route.has("log")) log(route.getAsJsonObject("log"), old, r, params, user);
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
            case "append": {
                List<JsonObject> match = match(coll, route, params, user);
                appendTo(match, route, params, user);
                data = match.isEmpty() ? JsonNull.INSTANCE : match.get(0);
                count = match.size();
                break;
            }
            case "upload": {
                JsonArray arr = upload(coll, route, params, user);
                data = arr;
                count = arr.size();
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
        if (route.has("join")) {
            data = join(route.getAsJsonObject("join"), data, params, user);
            if (data == null) data = JsonNull.INSTANCE;
        }
        if (route.has("item") && data.isJsonArray()) {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray()) items.add(envelope(route.get("item"), e, 1, message, params, user));
            data = items;
        }
        return envelope(route.get("envelope"), data, count, message, params, user);
    }

    /** A copy of the data (a record, or each record of a list) with, for each field of "join", the list of the records
     *  of another collection that match: {"collection": c, "match": {...}}, where "record:x" stands for the data
     *  record's field x. */
    private JsonElement join(JsonObject join, JsonElement data, JsonObject params, JsonObject user) {
        if (data.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray()) {
                JsonElement joined = join(join, e, params, user);
                if (joined != null) out.add(joined);
            }
            return out;
        }
        if (!data.isJsonObject()) return data;
        JsonObject out = data.getAsJsonObject().deepCopy();
        for (Map.Entry<String, JsonElement> j : join.entrySet()) {
            JsonObject sub = j.getValue().getAsJsonObject().deepCopy();
            JsonObject match = new JsonObject();
            if (sub.has("match")) for (Map.Entry<String, JsonElement> m : sub.getAsJsonObject("match").entrySet()) {
                JsonElement v = m.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith("record:")) {
                    JsonElement f = field(out, v.getAsString().substring(7));
                    v = f == null || f.isJsonNull() ? new JsonPrimitive("\u0000none") : f;
                }
                match.add(m.getKey(), v);
            }
            sub.add("match", match);
            JsonArray list = new JsonArray();
            for (JsonObject r : match(records(str(sub, "collection", "")), sub, params, user)) {
                list.add(sub.has("item") ? envelope(sub.get("item"), r, 1, "", params, user) : r);
            }
            if (bool(sub, "nonEmpty") && list.size() == 0) return null;
            out.add(j.getKey(), list);
        }
        return out;
    }

    /** Adds to the list field "field" of each record the request's field "from" (a list adds its elements), or the
     *  whole request without its "$" fields, plus the route's "set". */
    private void appendTo(List<JsonObject> records, JsonObject route, JsonObject params, JsonObject user) {
        String field = str(route, "field", "items");
        JsonElement sent = route.has("from") ? params.get(str(route, "from", "")) : null;
        if (sent == null) {
            JsonObject whole = new JsonObject();
            for (Map.Entry<String, JsonElement> e : params.entrySet()) if (!e.getKey().startsWith("$")) whole.add(e.getKey(), e.getValue());
            if (route.has("entry")) for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("entry").entrySet()) {
                JsonElement v = resolve(e.getValue(), params, user);
                if (v != null) whole.add(e.getKey(), v);
            }
            sent = whole;
        }
        for (JsonObject r : records) {
            if (bool(route, "merge")) for (Map.Entry<String, JsonElement> e : params.entrySet()) if (!e.getKey().startsWith("$")) r.add(e.getKey(), e.getValue());
            if (route.has("set")) for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("set").entrySet()) {
                JsonElement v = resolve(e.getValue(), params, user);
                if (v != null) r.add(e.getKey(), v);
            }
            JsonArray list = r.has(field) && r.get(field).isJsonArray() ? r.getAsJsonArray(field) : new JsonArray();
            if (sent.isJsonArray()) list.addAll(sent.getAsJsonArray().deepCopy());
            else list.add(sent.deepCopy());
            r.add(field, list);
        }
    }

    /** After an update, stores in the log's collection an entry built from its template, where "old:x" and "new:x"
     *  are field x of the record before and after the update. */
    private void log(JsonObject log, JsonObject old, JsonObject now, JsonObject params, JsonObject user) {
        JsonObject entry = new JsonObject();
        for (Map.Entry<String, JsonElement> e : log.getAsJsonObject("entry").entrySet()) {
            String spec = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
            JsonElement v = spec.startsWith("old:") ? old.get(spec.substring(4)) : spec.startsWith("new:") ? now.get(spec.substring(4)) : resolve(e.getValue(), params, user);
            if (v != null) entry.add(e.getKey(), v);
        }
        records(str(log, "collection", "")).add(entry);
    }

    /** Stores each uploaded file as a record {id, name, size, path} (plus the route's "set") and returns them. */
    private JsonArray upload(List<JsonObject> coll, JsonObject route, JsonObject params, JsonObject user) {
        JsonArray out = new JsonArray();
        JsonArray files = params.has("$files") ? params.getAsJsonArray("$files") : new JsonArray();
        for (JsonElement f : files) {
            JsonObject r = f.getAsJsonObject().deepCopy();
            String id = String.valueOf(ids.incrementAndGet());
            r.addProperty("id", id);
            r.addProperty("path", "/files/" + id + "/" + str(r, "name", ""));
            if (route.has("set")) for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("set").entrySet()) r.add(e.getKey(), resolve(e.getValue(), params, user));
            coll.add(r);
            out.add(r);
        }
        return out;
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
        List<String> orMissing = new ArrayList<>();
        if (route.has("match")) {
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("match").entrySet()) {
                if (e.getValue().isJsonObject() && bool(e.getValue().getAsJsonObject(), "orMissing")) orMissing.add(e.getKey());
                JsonElement v = resolve(e.getValue(), params, user);
                if (v != null && !v.isJsonNull() && !(v.isJsonPrimitive() && v.getAsString().isEmpty()) && !ignored(route, v)) conditions.put(e.getKey(), v);
            }
        } else {
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty() && !ignored(route, e.getValue()) && !coll.isEmpty() && coll.get(0).has(e.getKey())) {
                    conditions.put(e.getKey(), e.getValue());
                }
            }
        }
        String search = route.has("search") ? param(params, str(route, "search", "")) : null;
        JsonArray searchFields = route.has("searchIn") ? route.getAsJsonArray("searchIn") : new JsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : coll) {
            boolean ok = true;
            for (Map.Entry<String, JsonElement> c : conditions.entrySet()) {
                JsonElement f = field(r, c.getKey());
                if ((f == null || f.isJsonNull()) && orMissing.contains(c.getKey())) continue;
                ok &= c.getValue().isJsonArray() ? among(f, c.getValue().getAsJsonArray()) : same(f, c.getValue());
            }
            if (ok && route.has("range")) {
                for (Map.Entry<String, JsonElement> g : route.getAsJsonObject("range").entrySet()) {
                    JsonElement f = field(r, g.getKey());
                    String from = param(params, g.getValue().getAsJsonArray().get(0).getAsString());
                    String to = param(params, g.getValue().getAsJsonArray().get(1).getAsString());
                    String v = f == null || f.isJsonNull() ? null : f.getAsString();
                    if (from != null && !from.isEmpty()) ok &= v != null && v.compareTo(from) >= 0;
                    if (to != null && !to.isEmpty()) ok &= v != null && v.compareTo(to) <= 0;
                }
            }
            if (ok && search != null && !search.isEmpty()) {
                boolean hit = false;
                for (JsonElement f : searchFields) {
                    JsonElement v = field(r, f.getAsString());
                    hit |= v != null && v.isJsonPrimitive() && (bool(route, "searchWithin") ? search.contains(v.getAsString()) : v.getAsString().contains(search));
                }
                ok = hit;
            }
            if (ok) out.add(r);
        }
        return out;
    }

    /** Stores what the request sent (see record) under the route's key: merged into the record with the same key, else
     *  added with a new key. */
    private JsonObject saveOne(JsonObject route, JsonObject params, JsonObject user, List<JsonObject> coll) {
        JsonObject record = record(route, params, user);
        String key = str(route, "key", "id");
        JsonObject existing = null;
        if (record.has(key)) {
            for (JsonObject r : coll) if (same(r.get(key), record.get(key))) existing = r;
        }
        if (existing != null) {
            for (Map.Entry<String, JsonElement> e : record.entrySet()) existing.add(e.getKey(), e.getValue());
            return existing;
        }
        if (!record.has(key)) record.addProperty(key, String.valueOf(ids.incrementAndGet()));
        coll.add(record);
        return record;
    }

    /** What a save stores: the request's fields (or its JSON array body under "items"), plus the route's "set". */
    private JsonObject record(JsonObject route, JsonObject params, JsonObject user) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            if (e.getKey().equals("$body")) r.add("items", e.getValue());
            else if (!e.getKey().startsWith("$")) r.add(e.getKey(), e.getValue());
        }
        if (route.has("set")) {
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("set").entrySet()) {
                JsonElement spec = e.getValue();
                JsonElement v = spec.isJsonPrimitive() && spec.getAsString().startsWith("record:") ? r.get(spec.getAsString().substring(7)) : resolve(spec, params, user);
                if (v != null) r.add(e.getKey(), v);
            }
        }
        return r;
    }

    /** A value spec: "param:x", "user:x", "in:x" (a list), "id:" (a new id), "now:" (the time), {"param": x, "map": {..},
     *  "default": d}; objects and lists are resolved member by member, other values stand for themselves. */
    private JsonElement resolve(JsonElement spec, JsonObject params, JsonObject user) {
        if (spec.isJsonPrimitive() && spec.getAsJsonPrimitive().isString()) {
            String s = spec.getAsString();
            if (s.startsWith("param:")) return params.get(s.substring(6));
            if (s.startsWith("user:")) return user == null ? null : user.get(s.substring(5));
            if (s.startsWith("in:")) {
                String[] path = s.substring(3).split("\\.", 2);
                JsonElement v = list(params.get(path[0]));
                if (path.length == 1 || v == null) return v;
                JsonArray plucked = new JsonArray();
                for (JsonElement e : v.getAsJsonArray()) if (e.isJsonObject() && e.getAsJsonObject().has(path[1])) plucked.add(e.getAsJsonObject().get(path[1]));
                return plucked;
            }
            if (s.equals("id:")) return new JsonPrimitive(String.valueOf(ids.incrementAndGet()));
            if (s.equals("now:")) return new JsonPrimitive(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        }
        if (spec.isJsonObject() && spec.getAsJsonObject().has("param")) {
            JsonObject o = spec.getAsJsonObject();
            JsonElement v = params.get(o.get("param").getAsString());
            if ((v == null || v.isJsonNull() || (v.isJsonPrimitive() && v.getAsString().isEmpty())) && o.has("default")) return resolve(o.get("default"), params, user);
            JsonObject map = o.getAsJsonObject("map");
            return v == null || v.isJsonNull() || map == null ? v : map.get(v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        if (spec.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : spec.getAsJsonObject().entrySet()) {
                JsonElement v = resolve(e.getValue(), params, user);
                if (v != null) out.add(e.getKey(), v);
            }
            return out;
        }
        if (spec.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : spec.getAsJsonArray()) {
                JsonElement v = resolve(e, params, user);
                out.add(v == null ? JsonNull.INSTANCE : v);
            }
            return out;
        }
        return spec;
    }

    /** A record's field by name, or by a dotted path into nested objects ("properties.name"). */
    private static JsonElement field(JsonObject r, String name) {
        if (r.has(name) || !name.contains(".")) return r.get(name);
        JsonElement v = r;
        for (String part : name.split("\\.")) v = v != null && v.isJsonObject() ? v.getAsJsonObject().get(part) : null;
        return v;
    }

    /** A request value as a list: a JSON array as it is, a text split at its commas. */
    private static JsonElement list(JsonElement v) {
        if (v == null || v.isJsonNull() || v.isJsonArray()) return v;
        String text = v.isJsonPrimitive() ? v.getAsString() : v.toString();
        if (text.isEmpty()) return null;
        JsonArray out = new JsonArray();
        for (String part : text.split(",")) out.add(part.trim());
        return out;
    }

    /** Whether a record's field equals one of the values. */
    private static boolean among(JsonElement field, JsonArray values) {
        for (JsonElement v : values) if (same(field, v.isJsonObject() ? null : v)) return true;
        return false;
    }

    /** Whether the route's "ignore" lists this request value as "no condition" (e.g. "-1" for all). */
    private static boolean ignored(JsonObject route, JsonElement v) {
        if (!route.has("ignore") || !v.isJsonPrimitive()) return false;
        for (JsonElement i : route.getAsJsonArray("ignore")) if (i.getAsString().equals(v.getAsString())) return true;
        return false;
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
            if (t.startsWith("$firstIn:") || t.startsWith("$countIn:")) {
                String[] parts = t.substring(9).split(":", 2);
                JsonObject match = new JsonObject();
                if (parts.length > 1) for (String c : parts[1].split(",")) {
                    String[] kv = c.split("=", 2);
                    match.addProperty(kv[0], kv.length > 1 ? kv[1] : "");
                }
                JsonObject sub = new JsonObject();
                sub.add("match", match);
                List<JsonObject> found = match(records(parts[0]), sub, params, user);
                if (t.startsWith("$countIn:")) return new JsonPrimitive(found.size());
                return found.isEmpty() ? JsonNull.INSTANCE : found.get(0);
            }
            if (t.startsWith("$size:")) {
                JsonElement a = data;
                for (String part : t.substring(6).split("\\.")) if (!part.equals("data")) a = a != null && a.isJsonObject() ? a.getAsJsonObject().get(part) : null;
                return new JsonPrimitive(a != null && a.isJsonArray() ? a.getAsJsonArray().size() : 0);
            }
            if (t.startsWith("$data.")) {
                v = data;
                for (String part : t.substring(6).split("\\.")) v = v != null && v.isJsonObject() ? v.getAsJsonObject().get(part) : null;
            } else if (t.startsWith("$param:")) v = params.get(t.substring(7));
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
