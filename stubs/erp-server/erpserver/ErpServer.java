/*
 * Stand-in for the ERP HTTP back end that the app talks to (the real one can't be had). A small program on the
 * JDK's own HTTP server: records live in memory, seeded from a JSON file given at its start; what each request
 * path does is read from the route tables in stubs/erp-server/routes/*.json (a path defined twice stops the start):
 *   "login"   check account and password against the seeded users and issue a token ("accountParam",
 *             "passwordParam"; "base64": the password comes Base64-encoded; "passwordless": the account alone;
 *             "failureMessage": the message of the "failure" reply)
 *   "list"    the records of a collection that match the request ("page"/"pageSize" name the paging parameters)
 *   "detail"  the first such record (or its field "pick"; with none, the route's "none" reply when it has one)
 *   "count"   how many records match
 *   "save"    store what the app sent (merged into the record with the same "key", default "id"; a key that is
 *             absent, empty or "ignore"d gets a new id); "from" names the part of the request stored instead of the
 *             whole, "setOnly" stores the "set" values alone, "each" stores each element of a list of the request
 *             (the element is the parameter "$item"), "countBy": $count is the number of stored records sharing
 *             these fields with the saved one
 *   "update"  merge what the app sent (or, with "set", those values; "merge": both) into the records that match;
 *             "log" stores an entry for each in another collection ("old:x"/"new:x" = field x before/after)
 *   "delete"  remove the records that match
 *   "append"  add what the app sent (its part "from", else the whole request plus the values "entry") to the list
 *             field "field" of the records that match ("set" and "merge" as for update)
 *   "upload"  store each file of a multipart request as a record {id, name, size, path, url}; the data is their list
 * Files: /files/<path> answers the bytes of an uploaded file (by its path), else the file of that name in the folder
 * files/ beside the routes folder (the installation package that the seed's appVersion names).
 * Matching: "match" maps record fields to values; without it every request parameter that names a field of the
 * records is a condition. A value that is absent, empty or in the route's "ignore" list puts no condition (except
 * "record:x" of a join, which then matches nothing); a list matches any of its elements; {"param": x, "orMissing":
 * true} also lets records without the field through. "range": {field: [from, to]} keeps records whose field lies
 * between two request values; "search": {param: [fields]} keeps records where each given parameter is part of one
 * of its fields ("searchWithin": true, the field is part of the parameter).
 * Values (of match, set, entry): "param:x" and "user:x" (a request parameter, a field of the logged-in user),
 * "record:x" (a field of the record at hand: the one being saved, or the one a join extends), "in:x" (a request
 * list, or text split at commas), "id:" (a new id), "now:" (the time, yyyy-MM-dd HH:mm:ss), "millis:" (the time in
 * ms), "millis:<value>" (that date in ms), "random:n" (n random digits), "base64:<value>" (decoded), {"param": x,
 * "map": {..}, "default": value}; objects and lists are filled member by member; anything else stands for itself.
 * Names of fields and parameters may be dotted paths: a number steps into a list, a name on a list takes that field
 * of each element.
 * A route may also name "cases" ({"param": p, value: route fields that replace others when p has that value}),
 * "require" (records of other collections that must match, else the "failure" reply with their "message"; with
 * "absent": true, must not), "also" (further routes run on the same request after it, which see its result as the
 * parameter "$result"), "join" ({field: spec}: the field added to each record of the data, from the records of
 * the spec's "collection" that match its "match": their list, or with "count" their number, "first" the first,
 * "pick" a field of the first; "shape" and a nested "join" apply to them, "nonEmpty" drops records that get none)
 * and "shape" (a template applied to each record of the data, "$data" being that record).
 * The reply is the template "envelope" (or "failure"/"none") filled: "$data", "$data.x", "$count", "$message" (the
 * route's "message", default "success"), "$param:x", "$user:x", {"$join": spec} (what a join with that spec gives)
 * and {"$text": template} (that template filled, as JSON text) are replaced; the rest is kept.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class ErpServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, JsonObject> routes = new LinkedHashMap<>();
    private final Map<String, JsonObject> tokens = new LinkedHashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final File filesDir;
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer server;

    public ErpServer(JsonObject seed, File routesDir) throws IOException {
        filesDir = new File(routesDir.getAbsoluteFile().getParentFile(), "files");
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) records.add(r.getAsJsonObject());
            collections.put(e.getKey(), records);
        }
        File[] files = routesDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no route tables in " + routesDir);
        Map<String, String> definedIn = new LinkedHashMap<>();
        for (File f : files) {
            JsonObject table = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : table.entrySet()) {
                String before = definedIn.put(e.getKey(), f.getName());
                if (before != null) throw new IllegalStateException("route " + e.getKey() + " is defined in both " + before + " and " + f.getName());
                routes.put(e.getKey(), e.getValue().getAsJsonObject());
            }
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
        byte[] file = null;
        try {
            String path = ex.getRequestURI().getPath();
            JsonObject route = routes.get(path);
            synchronized (this) {
                requestLog.add(path);
            }
            if (route == null && (file = file(path)) != null) {
                body = file.length + " bytes";
            } else if (route == null) {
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
        if (System.getProperty("erp.log") != null) System.out.println("erp-server " + ex.getRequestURI() + " " + status + " " + body);
        byte[] out = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The file the stand-in holds under this /files/ path: an upload, else one of the folder files/; or null. */
    private synchronized byte[] file(String path) throws IOException {
        if (!path.startsWith("/files/")) return null;
        File f = new File(filesDir, path.substring(7));
        return uploads.containsKey(path) ? uploads.get(path) : f.isFile() ? Files.readAllBytes(f.toPath()) : null;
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
        byte[] raw = read(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(trimmed).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
        } else if (trimmed.startsWith("[")) {
            p.add("$body", JsonParser.parseString(trimmed));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(p, body);
        } else if (type != null && type.startsWith("multipart/")) {
            addMultipart(p, new String(raw, StandardCharsets.ISO_8859_1), type);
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

    /** Text fields of a multipart body by name; file parts by their file names and Base64 data (a list under "$files").
     * The body comes as ISO-8859-1 text, one char a byte. */
    private static void addMultipart(JsonObject p, String body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        JsonArray files = new JsonArray();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = new String(part.substring(0, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                JsonObject f = new JsonObject();
                f.addProperty("name", file.group(1));
                f.addProperty("size", value.length());
                f.addProperty("data", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
                files.add(f);
            } else if (name.find()) {
                p.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        p.add("$files", files);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private JsonElement answer(JsonObject route, JsonObject params, JsonObject user) {
        if (route.has("cases")) {
            JsonObject cases = route.getAsJsonObject("cases");
            JsonElement chosen = cases.get(String.valueOf(param(params, str(cases, "param", ""))));
            route = route.deepCopy();
            route.remove("cases");
            if (chosen != null) for (Map.Entry<String, JsonElement> e : chosen.getAsJsonObject().entrySet()) route.add(e.getKey(), e.getValue());
        }
        String refused = refused(route, params, user);
        if (refused != null) return envelope(route.get("failure"), JsonNull.INSTANCE, 0, refused, params, user);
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
                List<JsonObject> match = match(coll, route, params, user, null);
                if (match.isEmpty() && route.has("none")) return envelope(route.get("none"), JsonNull.INSTANCE, 0, message, params, user);
                data = match.isEmpty() ? JsonNull.INSTANCE : match.get(0);
                if (route.has("pick") && !match.isEmpty()) data = orNull(path(data, str(route, "pick", "")));
                count = match.size();
                break;
            }
            case "count": {
                count = match(coll, route, params, user, null).size();
                data = new JsonPrimitive(count);
                break;
            }
            case "save": {
                if (route.has("each")) {
                    JsonArray saved = new JsonArray();
                    JsonElement list = path(params, str(route, "each", ""));
                    if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) {
                        params.add("$item", e);
                        saved.add(saveOne(route, params, user, coll, e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject()));
                    }
                    params.remove("$item");
                    data = saved;
                    count = saved.size();
                    break;
                }
                JsonObject record = saveOne(route, params, user, coll, null);
                data = record;
                count = 1;
                if (route.has("countBy")) {
                    count = 0;
                    for (JsonObject r : coll) {
                        boolean same = true;
                        for (JsonElement f : route.getAsJsonArray("countBy")) same &= same(path(r, f.getAsString()), path(record, f.getAsString()));
                        if (same) count++;
                    }
                }
                break;
            }
            case "update": {
                List<JsonObject> match = match(coll, route, params, user, null);
                for (JsonObject r : match) {
                    JsonObject old = r.deepCopy();
                    if (!route.has("set") || bool(route, "merge")) mergeRequest(r, params);
                    setValues(r, route.getAsJsonObject("set"), params, user);
                    if (route.has("log")) log(route.getAsJsonObject("log"), old, r, params, user);
                }
                data = match.isEmpty() ? JsonNull.INSTANCE : match.get(0);
                count = match.size();
                break;
            }
            case "delete": {
                List<JsonObject> match = match(coll, route, params, user, null);
                coll.removeAll(match);
                data = new JsonPrimitive(match.size());
                count = match.size();
                break;
            }
            case "append": {
                List<JsonObject> match = match(coll, route, params, user, null);
                appendTo(match, route, params, user);
                data = match.isEmpty() ? JsonNull.INSTANCE : match.get(0);
                count = match.size();
                break;
            }
            case "upload": {
                JsonArray arr = new JsonArray();
                for (JsonElement f : params.has("$files") ? params.getAsJsonArray("$files") : new JsonArray()) {
                    JsonObject r = f.getAsJsonObject().deepCopy();
                    String id = String.valueOf(ids.incrementAndGet());
                    r.addProperty("id", id);
                    r.addProperty("path", "/files/" + id + "/" + str(r, "name", ""));
                    r.addProperty("url", url() + str(r, "path", ""));
                    uploads.put(str(r, "path", ""), Base64.getDecoder().decode(r.remove("data").getAsString()));
                    coll.add(r);
                    arr.add(r);
                }
                data = arr;
                count = arr.size();
                break;
            }
            default: {
                List<JsonObject> match = match(coll, route, params, user, null);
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
        if (route.has("also")) {
            JsonObject withResult = params.deepCopy();
            withResult.add("$result", data);
            for (JsonElement sub : route.getAsJsonArray("also")) answer(sub.getAsJsonObject(), withResult, user);
        }
        if (route.has("join")) data = orNull(join(route.getAsJsonObject("join"), data, params, user));
        if (route.has("shape")) data = shape(route.get("shape"), data, count, message, params, user);
        return envelope(route.get("envelope"), data, count, message, params, user);
    }

    /** The data with the template applied to it, or to each of its records when it is a list. */
    private JsonElement shape(JsonElement template, JsonElement data, int count, String message, JsonObject params, JsonObject user) {
        if (data.isJsonObject()) return envelope(template, data, count, message, params, user);
        if (!data.isJsonArray()) return data;
        JsonArray shaped = new JsonArray();
        for (JsonElement r : data.getAsJsonArray()) shaped.add(envelope(template, r, count, message, params, user));
        return shaped;
    }

    /** A copy of the data (a record, or each record of a list) with each field of the joins set to what its spec
     *  gives for that record; null for a record that a "nonEmpty" join finds nothing for (left out of a list). */
    private JsonElement join(JsonObject joins, JsonElement data, JsonObject params, JsonObject user) {
        if (data.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray()) {
                JsonElement joined = join(joins, e, params, user);
                if (joined != null) out.add(joined);
            }
            return out;
        }
        if (!data.isJsonObject()) return data;
        JsonObject out = data.getAsJsonObject().deepCopy();
        for (Map.Entry<String, JsonElement> j : joins.entrySet()) {
            JsonElement v = joined(j.getValue().getAsJsonObject(), out, params, user);
            if (bool(j.getValue().getAsJsonObject(), "nonEmpty") && v.isJsonArray() && v.getAsJsonArray().size() == 0) return null;
            out.add(j.getKey(), v);
        }
        return out;
    }

    /** The records of the spec's collection that match it ("record:x" being the given record's field x), extended
     *  by its "join" and shaped by its "shape"; with "count" their number, "first" the first, "pick" its field. */
    private JsonElement joined(JsonObject spec, JsonElement record, JsonObject params, JsonObject user) {
        JsonArray found = new JsonArray();
        for (JsonObject m : match(records(str(spec, "collection", "")), spec, params, user, record)) found.add(m);
        if (spec.has("join")) found = join(spec.getAsJsonObject("join"), found, params, user).getAsJsonArray();
        if (spec.has("shape")) found = shape(spec.get("shape"), found, 1, "", params, user).getAsJsonArray();
        if (bool(spec, "count")) return new JsonPrimitive(found.size());
        if (found.size() == 0 && (bool(spec, "first") || spec.has("pick"))) return JsonNull.INSTANCE;
        if (bool(spec, "first")) return found.get(0);
        if (spec.has("pick")) return orNull(path(found.get(0), str(spec, "pick", "")));
        return found;
    }

    /** Adds to the list field "field" of each record the request's part "from" (a list adds its elements), or the
     *  whole request without its "$" fields plus the route's "entry" values. */
    private void appendTo(List<JsonObject> records, JsonObject route, JsonObject params, JsonObject user) {
        String field = str(route, "field", "items");
        JsonElement sent = route.has("from") ? path(params, str(route, "from", "")) : null;
        if (sent == null) {
            JsonObject whole = new JsonObject();
            mergeRequest(whole, params);
            setValues(whole, route.getAsJsonObject("entry"), params, user);
            sent = whole;
        }
        for (JsonObject r : records) {
            if (bool(route, "merge")) mergeRequest(r, params);
            setValues(r, route.getAsJsonObject("set"), params, user);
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
            JsonElement v = spec.startsWith("old:") ? old.get(spec.substring(4)) : spec.startsWith("new:") ? now.get(spec.substring(4)) : resolve(e.getValue(), params, user, now);
            if (v != null) entry.add(e.getKey(), v);
        }
        records(str(log, "collection", "")).add(entry);
    }

    /** The message of the first "require" entry that fails: no record of its collection matches all its conditions,
     *  an absent request value matching nothing (or one does, with "absent": true); null when all hold. */
    private String refused(JsonObject route, JsonObject params, JsonObject user) {
        if (!route.has("require")) return null;
        for (JsonElement e : route.getAsJsonArray("require")) {
            JsonObject req = e.getAsJsonObject();
            boolean given = true;
            if (req.has("match")) {
                for (Map.Entry<String, JsonElement> m : req.getAsJsonObject("match").entrySet()) given &= !absent(resolve(m.getValue(), params, user, null));
            }
            boolean found = given && !match(records(str(req, "collection", "")), req, params, user, null).isEmpty();
            if (found == bool(req, "absent")) return str(req, "message", "请求被拒绝");
        }
        return null;
    }

    /** The seeded user whose account and password match (or whose account does, for a "passwordless" route); the
     *  password comes Base64-encoded when "base64" is set. */
    private JsonObject login(JsonObject route, JsonObject params) {
        String account = param(params, str(route, "accountParam", "account"));
        String password = param(params, str(route, "passwordParam", "password"));
        boolean passwordless = bool(route, "passwordless");
        if (account == null || password == null && !passwordless) return null;
        if (bool(route, "base64") && !passwordless) {
            try {
                password = new String(Base64.getMimeDecoder().decode(password.trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        for (JsonObject u : records(str(route, "collection", "users"))) {
            if (account.equals(str(u, "account", null)) && (passwordless || password.equals(str(u, "password", null)))) {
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

    /** The records that meet the route's "match", "range" and "search" (see the header); record is what "record:x"
     *  reads from. */
    private List<JsonObject> match(List<JsonObject> coll, JsonObject route, JsonObject params, JsonObject user, JsonElement record) {
        Map<String, JsonElement> conditions = new LinkedHashMap<>();
        List<String> orMissing = new ArrayList<>();
        if (route.has("match")) {
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("match").entrySet()) {
                JsonElement spec = e.getValue();
                if (spec.isJsonObject() && bool(spec.getAsJsonObject(), "orMissing")) orMissing.add(e.getKey());
                JsonElement v = resolve(spec, params, user, record);
                if (!absent(v) && !ignored(route, v)) conditions.put(e.getKey(), v);
                else if (spec.isJsonPrimitive() && spec.getAsString().startsWith("record:")) return new ArrayList<>();
            }
        } else {
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                if (e.getValue().isJsonPrimitive() && !absent(e.getValue()) && !ignored(route, e.getValue()) && !coll.isEmpty() && coll.get(0).has(e.getKey())) {
                    conditions.put(e.getKey(), e.getValue());
                }
            }
        }
        JsonObject search = route.has("search") ? route.getAsJsonObject("search") : new JsonObject();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : coll) {
            boolean ok = true;
            for (Map.Entry<String, JsonElement> c : conditions.entrySet()) {
                JsonElement f = path(r, c.getKey());
                if ((f == null || f.isJsonNull()) && orMissing.contains(c.getKey())) continue;
                ok &= c.getValue().isJsonArray() ? among(f, c.getValue().getAsJsonArray()) : same(f, c.getValue());
            }
            if (ok && route.has("range")) {
                for (Map.Entry<String, JsonElement> g : route.getAsJsonObject("range").entrySet()) {
                    JsonElement f = path(r, g.getKey());
                    String from = param(params, g.getValue().getAsJsonArray().get(0).getAsString());
                    String to = param(params, g.getValue().getAsJsonArray().get(1).getAsString());
                    String v = f == null || f.isJsonNull() ? null : f.getAsString();
                    if (from != null && !from.isEmpty()) ok &= v != null && v.compareTo(from) >= 0;
                    if (to != null && !to.isEmpty()) ok &= v != null && v.compareTo(to) <= 0;
                }
            }
            for (Map.Entry<String, JsonElement> s : search.entrySet()) {
                String text = param(params, s.getKey());
                if (!ok || text == null || text.isEmpty()) continue;
                boolean hit = false;
                for (JsonElement f : s.getValue().getAsJsonArray()) {
                    JsonElement v = path(r, f.getAsString());
                    hit |= v != null && v.isJsonPrimitive() && (bool(route, "searchWithin") ? text.contains(v.getAsString()) : v.getAsString().contains(text));
                }
                ok = hit;
            }
            if (ok) out.add(r);
        }
        return out;
    }

    /** Stores what the request sent (see record) under the route's key: merged into the record with the same key, else
     *  added, with a new key when it has none (or an empty or "ignore"d one). */
    private JsonObject saveOne(JsonObject route, JsonObject params, JsonObject user, List<JsonObject> coll, JsonObject base) {
        JsonObject record = record(route, params, user, base);
        String key = str(route, "key", "id");
        if (absent(record.get(key)) || ignored(route, record.get(key))) record.remove(key);
        for (JsonObject r : coll) {
            if (record.has(key) && same(r.get(key), record.get(key))) {
                for (Map.Entry<String, JsonElement> e : record.entrySet()) r.add(e.getKey(), e.getValue());
                return r;
            }
        }
        if (!record.has(key)) record.addProperty(key, String.valueOf(ids.incrementAndGet()));
        coll.add(record);
        return record;
    }

    /** What a save stores: the base (an element of "each"), else the request's part "from", else the request's fields
     *  (a JSON array body under "items"; none with "setOnly"); then the route's "set" values. */
    private JsonObject record(JsonObject route, JsonObject params, JsonObject user, JsonObject base) {
        JsonObject r = base;
        if (r == null) {
            JsonElement from = route.has("from") ? path(params, str(route, "from", "")) : null;
            r = from != null && from.isJsonObject() ? from.getAsJsonObject().deepCopy() : new JsonObject();
            if ((from == null || !from.isJsonObject()) && !bool(route, "setOnly")) {
                mergeRequest(r, params);
                if (params.has("$body")) r.add("items", params.get("$body"));
            }
        }
        setValues(r, route.getAsJsonObject("set"), params, user);
        return r;
    }

    /** Copies the request's fields (those not starting with "$") into the record. */
    private static void mergeRequest(JsonObject r, JsonObject params) {
        for (Map.Entry<String, JsonElement> e : params.entrySet()) if (!e.getKey().startsWith("$")) r.add(e.getKey(), e.getValue());
    }

    /** Sets each value of the spec object (when there is one) on the record, skipping values that are absent. */
    private void setValues(JsonObject r, JsonObject set, JsonObject params, JsonObject user) {
        if (set == null) return;
        for (Map.Entry<String, JsonElement> e : set.entrySet()) {
            JsonElement v = resolve(e.getValue(), params, user, r);
            if (v != null) r.add(e.getKey(), v);
        }
    }

    /** A value spec (see the header), read against the request, the logged-in user and the record at hand. */
    private JsonElement resolve(JsonElement spec, JsonObject params, JsonObject user, JsonElement record) {
        if (spec.isJsonPrimitive() && spec.getAsJsonPrimitive().isString()) {
            String s = spec.getAsString();
            if (s.startsWith("param:")) return path(params, s.substring(6));
            if (s.startsWith("user:")) return path(user, s.substring(5));
            if (s.startsWith("record:")) return path(record, s.substring(7));
            if (s.startsWith("in:")) return list(path(params, s.substring(3)));
            if (s.equals("id:")) return new JsonPrimitive(String.valueOf(ids.incrementAndGet()));
            if (s.equals("now:")) return new JsonPrimitive(new SimpleDateFormat(TIME).format(new Date()));
            if (s.equals("millis:")) return new JsonPrimitive(System.currentTimeMillis());
            if (s.startsWith("random:")) {
                StringBuilder code = new StringBuilder();
                for (int i = Integer.parseInt(s.substring(7)); i > 0; i--) code.append(RANDOM.nextInt(10));
                return new JsonPrimitive(code.toString());
            }
            if (s.startsWith("millis:") || s.startsWith("base64:")) {
                JsonElement v = resolve(new JsonPrimitive(s.substring(7)), params, user, record);
                if (v == null || !v.isJsonPrimitive()) return v;
                String t = v.getAsString().trim();
                try {
                    if (s.startsWith("base64:")) return new JsonPrimitive(new String(Base64.getMimeDecoder().decode(t), StandardCharsets.UTF_8));
                    return new JsonPrimitive(new SimpleDateFormat(TIME.substring(0, Math.min(TIME.length(), t.length()))).parse(t).getTime());
                } catch (ParseException | IllegalArgumentException e) {
                    return v;
                }
            }
        }
        if (spec.isJsonObject() && spec.getAsJsonObject().has("param")) {
            JsonObject o = spec.getAsJsonObject();
            JsonElement v = path(params, o.get("param").getAsString());
            if (absent(v) && o.has("default")) return resolve(o.get("default"), params, user, record);
            JsonObject map = o.getAsJsonObject("map");
            return v == null || v.isJsonNull() || map == null ? v : map.get(v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        if (spec.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : spec.getAsJsonObject().entrySet()) {
                JsonElement v = resolve(e.getValue(), params, user, record);
                if (v != null) out.add(e.getKey(), v);
            }
            return out;
        }
        if (spec.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : spec.getAsJsonArray()) out.add(orNull(resolve(e, params, user, record)));
            return out;
        }
        return spec;
    }

    /** The value at a dotted path (a field named by the whole path first); a number steps into a list, a name on a
     *  list gives that field of each element; null where a step is missing. */
    private static JsonElement path(JsonElement from, String path) {
        if (from != null && from.isJsonObject() && from.getAsJsonObject().has(path)) return from.getAsJsonObject().get(path);
        for (String step : path.split("\\.")) {
            if (from != null && from.isJsonArray()) {
                JsonArray list = from.getAsJsonArray();
                if (step.matches("\\d+")) {
                    from = Integer.parseInt(step) < list.size() ? list.get(Integer.parseInt(step)) : null;
                } else {
                    JsonArray plucked = new JsonArray();
                    for (JsonElement e : list) if (e.isJsonObject() && e.getAsJsonObject().has(step)) plucked.add(e.getAsJsonObject().get(step));
                    from = plucked;
                }
                continue;
            }
            if (from == null || !from.isJsonObject()) return null;
            from = from.getAsJsonObject().get(step);
        }
        return from;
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

    /** Whether the route's "ignore" lists this value as "not given" (e.g. "-1" for all). */
    private static boolean ignored(JsonObject route, JsonElement v) {
        if (!route.has("ignore") || v == null || !v.isJsonPrimitive()) return false;
        for (JsonElement i : route.getAsJsonArray("ignore")) if (i.getAsString().equals(v.getAsString())) return true;
        return false;
    }

    private static boolean absent(JsonElement v) {
        return v == null || v.isJsonNull() || v.isJsonPrimitive() && v.getAsString().isEmpty();
    }

    private static JsonElement orNull(JsonElement v) {
        return v == null ? JsonNull.INSTANCE : v;
    }

    /** Fills a reply template (see the header). */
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
            if (t.startsWith("$data.")) return orNull(path(data, t.substring(6)));
            if (t.startsWith("$param:")) return orNull(path(params, t.substring(7)));
            if (t.startsWith("$user:")) return orNull(path(user, t.substring(6)));
            return template;
        }
        if (template.isJsonObject() && template.getAsJsonObject().has("$text")) {
            return new JsonPrimitive(GSON.toJson(envelope(template.getAsJsonObject().get("$text"), data, count, message, params, user)));
        }
        if (template.isJsonObject() && template.getAsJsonObject().has("$join")) {
            return joined(template.getAsJsonObject().getAsJsonObject("$join"), data, params, user);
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
