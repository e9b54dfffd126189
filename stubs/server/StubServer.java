// Stand-in for the app's back-end server, which cannot be had: a small HTTP server on localhost that
// keeps in memory what the app sends to its R.string.api_* endpoints and returns it on the reads,
// in the JSON the app's serializers write and read. Its sign-in part is a plain stand-in: every
// login is refused with the licence error ("No user license found"), so the app's licence
// handling stays in force.
//
// Start: java -cp <classes>:<gson jar> server.StubServer [port]   (default port 8080, 127.0.0.1)
// The app reaches it through its own settings: preference_server = localhost,
// preference_use_https_protocol = false, preference_server_http_port = the port.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {

    /** Endpoints that answer with one object rather than a list. */
    private static final List<String> SINGLE_OBJECT_ENDPOINTS = List.of("api/my_user", "api/account_details");
    private static final String LOGIN = "api/login";
    private static final String EULA = "api/accept_eula";
    private static final String FREE_REGISTRATION = "api/free_account_registration";
    private static final String CHANGE_PASSWORD = "api/change_password";
    private static final String USERS = "api/users";
    private static final String MY_USER = "api/my_user";
    private static final String USERS_PERMISSIONS = "api/users_permissions";
    private static final String MEDIA = "api/media";
    private static final String DVIR = "api/dvir";
    private static final String DVIR_FORM = "api/dvir_form";
    private static final String FMCSA_SUBMIT = "api/fmcsa_submit";
    /** Fields of a DVIR that the records of its forms (listed in its dvirFormIds) are read with. */
    private static final List<String> DVIR_FIELDS_OF_FORMS = List.of("inspectionType", "inspectorType", "startTime", "status");

    private final HttpServer server;
    /** Records of each endpoint by server id, in the order they were stored. */
    private final Map<String, Map<Long, JsonObject>> store = new LinkedHashMap<>();
    /** Deletion time of each deleted record, by endpoint and server id. */
    private final Map<String, Map<Long, String>> deletedAt = new LinkedHashMap<>();
    /** Uploaded files and form fields (PDFs, e-mails, ELD files), by endpoint. */
    private final Map<String, List<Map<String, String>>> uploads = new LinkedHashMap<>();
    /** Uploaded media files by the server id given to them. */
    private final Map<Long, byte[]> mediaFiles = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = new StubServer(port);
        stub.start();
        System.out.println("StubServer listening on http://127.0.0.1:" + stub.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            // Multipart posts carry the real method in the _method form field.
            if ("POST".equals(method) && query.containsKey("_method")) method = query.get("_method");

            String[] segments = path.split("/");
            String endpoint = segments.length >= 2 ? segments[0] + "/" + segments[1] : path;
            List<Long> ids = new ArrayList<>();
            if (segments.length >= 3 && !segments[2].isEmpty()) {
                for (String id : URLDecoder.decode(segments[2], StandardCharsets.UTF_8).split("[+ ]")) {
                    if (!id.isEmpty()) ids.add(Long.parseLong(id));
                }
            }

            if (endpoint.equals(LOGIN)) {
                send(exchange, 403, "text/plain", "No user license found");
            } else if (endpoint.equals(EULA)) {
                send(exchange, 200, "text/plain", "");
            } else if (endpoint.equals(FREE_REGISTRATION)) {
                register(exchange, query);
            } else if (endpoint.equals(CHANGE_PASSWORD)) {
                changePassword(exchange, query);
            } else if (endpoint.equals(USERS_PERMISSIONS) && "GET".equals(method)) {
                getPermissions(exchange, ids);
            } else if (endpoint.equals(MEDIA) && "GET".equals(method)) {
                byte[] file = ids.isEmpty() ? null : mediaFiles.get(ids.get(0));
                if (file == null) send(exchange, 404, "text/plain", "");
                else sendBytes(exchange, file);
            } else if (endpoint.equals(FMCSA_SUBMIT) && "POST".equals(method)) {
                submitEldFile(exchange, readBody(exchange));
            } else if ("GET".equals(method)) {
                get(exchange, endpoint, ids, query);
            } else if ("POST".equals(method) || "PUT".equals(method)) {
                write(exchange, endpoint, readBody(exchange));
            } else if ("DELETE".equals(method)) {
                delete(exchange, endpoint, ids, query);
            } else {
                send(exchange, 404, "text/plain", "");
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 0);
            error.addProperty("message", String.valueOf(e.getMessage()));
            send(exchange, 400, "application/json", error.toString());
        }
    }

    private void get(HttpExchange exchange, String endpoint, List<Long> ids, Map<String, String> query) throws IOException {
        Map<Long, JsonObject> records = records(endpoint);
        Map<Long, String> deleted = deletedAt.computeIfAbsent(endpoint, k -> new LinkedHashMap<>());

        if (SINGLE_OBJECT_ENDPOINTS.contains(endpoint)) {
            JsonObject last = null;
            for (JsonObject record : records.values()) last = record;
            if (last == null) send(exchange, 404, "text/plain", "");
            else send(exchange, 200, "application/json", last.toString());
            return;
        }

        String fromDeletedAt = query.get("from-deleted-at");
        List<JsonObject> result = new ArrayList<>();
        for (Map.Entry<Long, JsonObject> entry : records.entrySet()) {
            long id = entry.getKey();
            JsonObject record = entry.getValue();
            JsonObject dvir = endpoint.equals(DVIR_FORM) ? dvirOfForm(id) : null;
            if (dvir != null) record = withDvirFields(record, dvir);
            if (!ids.isEmpty()) {
                if (ids.contains(id) && (fromDeletedAt != null || !deleted.containsKey(id))) result.add(record);
                continue;
            }
            if (fromDeletedAt == null) {
                if (deleted.containsKey(id)) continue;
            } else if (!"*".equals(fromDeletedAt)) {
                // A deleted-at time asks for the records deleted since then.
                if (!deleted.containsKey(id) || deleted.get(id).compareTo(fromDeletedAt) < 0) continue;
            }
            if (matches(record, query, dvir)) result.add(record);
        }

        // Paged by the limit parameter; the next page is named in a Link header.
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
        int end = (int) Math.min((long) offset + limit, result.size());
        JsonArray page = new JsonArray();
        for (JsonObject record : result.subList(Math.min(offset, end), end)) page.add(record);

        if (end < result.size()) {
            query.put("offset", String.valueOf(end));
            String next = "http://127.0.0.1:" + getPort() + "/" + exchange.getRequestURI().getPath().replaceAll("^/+", "")
                    + "?" + toQuery(query);
            exchange.getResponseHeaders().add("Link", "<" + next + ">; rel=\"next\"");
        }
        send(exchange, 200, "application/json", page.toString());
    }

    /** The DVIR whose dvirFormIds list the form record [formId], if one does. */
    private JsonObject dvirOfForm(long formId) {
        for (JsonObject dvir : records(DVIR).values()) {
            if (dvir.has("dvirFormIds") && dvir.get("dvirFormIds").isJsonArray()
                    && dvir.getAsJsonArray("dvirFormIds").contains(new JsonPrimitive(formId))) return dvir;
        }
        return null;
    }

    /** A form record as it is read: with the fields of its DVIR that it does not hold itself. */
    private static JsonObject withDvirFields(JsonObject form, JsonObject dvir) {
        JsonObject record = form.deepCopy();
        for (String field : DVIR_FIELDS_OF_FORMS) {
            if ((!record.has(field) || record.get(field).isJsonNull()) && dvir.has(field)) record.add(field, dvir.get(field));
        }
        return record;
    }

    /**
     * FMCSA's web service for ELD output files: checks the registration and the file's check values (each data line
     * ends with its line check value, the file with the file check value over them), keeps the submission with its
     * status and answers with that status and the errors found.
     */
    private void submitEldFile(HttpExchange exchange, Body body) throws IOException {
        JsonObject submission = JsonParser.parseString(body.json).getAsJsonObject();
        JsonArray errors = new JsonArray();
        if (fieldText(submission, "eldIdentifier") == null || fieldText(submission, "eldIdentifier").isEmpty()
                || fieldText(submission, "eldRegistrationId") == null || fieldText(submission, "eldRegistrationId").isEmpty()) {
            errors.add(fmcsaError(0, "Invalid ELD Registration Information"));
        }
        String[] lines = String.valueOf(fieldText(submission, "eldFileContent")).split("\\r\\n?|\\n");
        int sum = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.endsWith(":")) continue;
            if (i > 0 && lines[i - 1].equals("End of File:")) {
                int value = sum & 0xFFFF;
                value = ((rotateLeft(value >> 8) << 8) | rotateLeft(value & 0xFF)) ^ 0x969C;
                if (!line.equals(String.format("%04X", value))) errors.add(fmcsaError(i + 1, "Invalid file data check value"));
                continue;
            }
            int comma = line.lastIndexOf(',');
            int value = 0;
            for (char c : line.substring(0, Math.max(comma, 0)).toCharArray()) {
                if (Character.isLetterOrDigit(c) && c < 128) value += c - '0';
            }
            value = rotateLeft(value & 0xFF) ^ 0x96;
            sum += value;
            if (!line.substring(comma + 1).equals(String.format("%02X", value))) errors.add(fmcsaError(i + 1, "Invalid line data check value"));
        }
        submission.addProperty("status", errors.size() == 0 ? "Valid" : "Error");
        submission.add("errors", errors);
        long id = nextId.getAndIncrement();
        submission.addProperty("id", id);
        records(FMCSA_SUBMIT).put(id, submission);

        JsonObject response = new JsonObject();
        response.addProperty("submissionId", String.valueOf(id));
        response.addProperty("status", submission.get("status").getAsString());
        response.addProperty("errorCount", errors.size());
        response.add("errors", errors);
        send(exchange, 200, "application/json", response.toString());
    }

    private static int rotateLeft(int octet) {
        return ((octet << 3) | (octet >> 5)) & 0xFF;
    }

    private static JsonObject fmcsaError(int line, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorType", "Error");
        error.addProperty("line", line);
        error.addProperty("message", message);
        return error;
    }

    /** Whether a form record has an inspection point marked defective ("value": "false"). */
    private static boolean hasDefect(JsonObject form) {
        if (!form.has("areas") || !form.get("areas").isJsonArray()) return false;
        for (JsonElement area : form.getAsJsonArray("areas")) {
            JsonElement points = area.isJsonObject() ? area.getAsJsonObject().get("points") : null;
            if (points == null || !points.isJsonArray()) continue;
            for (JsonElement point : points.getAsJsonArray()) {
                if (point.isJsonObject() && "false".equals(fieldText(point.getAsJsonObject(), "value"))) return true;
            }
        }
        return false;
    }

    /**
     * A free sign-up comes as a GET whose query parameters are the new account's fields; it is
     * stored as a record of the endpoint and answered with that record.
     */
    private void register(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject record = new JsonObject();
        query.forEach(record::addProperty);
        long id = nextId.getAndIncrement();
        record.addProperty("id", id);
        record.addProperty("lastChangedDate", now());
        records(FREE_REGISTRATION).put(id, record);
        send(exchange, 200, "application/json", record.toString());
    }

    /**
     * A password change comes as a GET whose "new" parameter is the Base64 of the new password,
     * for the session named in the JSESSIONID cookie; the password of the session's account is kept
     * as a record of the endpoint.
     */
    private void changePassword(HttpExchange exchange, Map<String, String> query) throws IOException {
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String session = cookie.replaceAll("(?s).*JSESSIONID=([^;]*).*", "$1");
        records(CHANGE_PASSWORD).values().removeIf(kept -> kept.get("session").getAsString().equals(session));
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId.getAndIncrement());
        record.addProperty("session", session);
        record.addProperty("password", new String(java.util.Base64.getMimeDecoder().decode(query.get("new")), StandardCharsets.UTF_8));
        record.addProperty("lastChangedDate", now());
        records(CHANGE_PASSWORD).put(record.get("id").getAsLong(), record);
        send(exchange, 200, "application/json", record.toString());
    }

    /**
     * The permissions of a user are those stored with the user: a JSON array of {"name": ...}.
     */
    private void getPermissions(HttpExchange exchange, List<Long> ids) throws IOException {
        JsonArray permissions = new JsonArray();
        for (String endpoint : List.of(USERS, MY_USER)) {
            for (long id : ids) {
                JsonObject user = records(endpoint).get(id);
                if (user != null && user.has("permissions") && permissions.size() == 0) {
                    permissions = user.getAsJsonArray("permissions");
                }
            }
        }
        send(exchange, 200, "application/json", permissions.toString());
    }

    /**
     * Stores each object of the JSON body (an array or one object, or the "json" part of a
     * multipart form), giving new ones a server id, and stamps lastChangedDate. Uploads without
     * JSON are kept as they came.
     */
    private void write(HttpExchange exchange, String endpoint, Body body) throws IOException {
        String json = body.json;
        if (json == null || json.isBlank()) {
            uploads.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(body.fields);
            send(exchange, 200, "application/json", "[]");
            return;
        }

        JsonElement element = JsonParser.parseString(json);
        JsonArray objects = new JsonArray();
        if (element.isJsonArray()) objects = element.getAsJsonArray();
        else objects.add(element);

        JsonArray stored = new JsonArray();
        String now = now();
        for (JsonElement item : objects) {
            JsonObject record = item.getAsJsonObject().deepCopy();
            storeMedia(record, body, objects.size() == 1);
            long id = record.has("id") && !record.get("id").isJsonNull() ? record.get("id").getAsLong() : 0L;
            if (id == 0L) id = nextId.getAndIncrement();
            else if (id >= nextId.get()) nextId.set(id + 1);
            record.addProperty("id", id);
            record.addProperty("lastChangedDate", now);
            records(endpoint).put(id, record);
            deletedAt.computeIfAbsent(endpoint, k -> new LinkedHashMap<>()).remove(id);
            stored.add(record);
        }

        if (SINGLE_OBJECT_ENDPOINTS.contains(endpoint) && stored.size() == 1) {
            send(exchange, 200, "application/json", stored.get(0).toString());
        } else {
            send(exchange, 200, "application/json", stored.toString());
        }
    }

    /**
     * Gives each uploaded file a media id and keeps its bytes for api/media/<id>. A media object
     * of the record that names the file ("filename" or "name") and has no id yet gets that id;
     * files the record does not name are listed in its "media" array, when the request holds
     * one record.
     */
    private void storeMedia(JsonObject record, Body body, boolean singleRecord) {
        for (Map.Entry<String, String[]> file : body.files.entrySet()) {
            String partName = file.getKey();
            String filename = file.getValue()[0];
            long mediaId = nextId.getAndIncrement();
            mediaFiles.put(mediaId, file.getValue()[1].getBytes(StandardCharsets.ISO_8859_1));
            if (!assignMediaId(record, partName, filename, mediaId) && singleRecord) {
                if (!record.has("media") || !record.get("media").isJsonArray()) record.add("media", new JsonArray());
                JsonObject media = new JsonObject();
                media.addProperty("id", mediaId);
                media.addProperty("name", partName);
                media.addProperty("filename", filename);
                record.getAsJsonArray("media").add(media);
            }
        }
    }

    private static boolean assignMediaId(JsonElement element, String partName, String filename, long mediaId) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                if (assignMediaId(child, partName, filename, mediaId)) return true;
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            String name = fieldText(object, "filename") != null ? fieldText(object, "filename") : fieldText(object, "name");
            String id = fieldText(object, "id");
            if (name != null && (name.equals(partName) || name.equals(filename)) && (id == null || id.equals("0"))) {
                object.addProperty("id", mediaId);
                return true;
            }
            for (Map.Entry<String, JsonElement> child : object.entrySet()) {
                if (assignMediaId(child.getValue(), partName, filename, mediaId)) return true;
            }
        }
        return false;
    }

    /**
     * Deleted records stay stored with their deletion time, so a later read of deleted records
     * finds them.
     */
    private void delete(HttpExchange exchange, String endpoint, List<Long> ids, Map<String, String> query) throws IOException {
        JsonArray removed = new JsonArray();
        String now = now();
        for (long id : ids) {
            JsonObject record = records(endpoint).get(id);
            if (record == null) continue;
            record.addProperty("lastChangedDate", now);
            deletedAt.computeIfAbsent(endpoint, k -> new LinkedHashMap<>()).put(id, now);
            removed.add(record);
        }
        // Uploads are removed by their form fields, e.g. the certified log of one log-date.
        if (ids.isEmpty() && !query.isEmpty()) {
            List<Map<String, String>> kept = new ArrayList<>();
            for (Map<String, String> upload : uploads.getOrDefault(endpoint, new ArrayList<>())) {
                boolean match = true;
                for (Map.Entry<String, String> q : query.entrySet()) {
                    if (!q.getValue().equals(upload.get(q.getKey()))) match = false;
                }
                if (!match) kept.add(upload);
            }
            uploads.put(endpoint, kept);
        }
        send(exchange, 200, "application/json", removed.toString());
    }

    /**
     * A record matches when every field a query parameter names agrees: "from-x" and "to-x" bound
     * field x, any other "a-b" must equal field aB (or one of a comma-separated list). Parameters
     * naming no field of the record are not filters here. "dvir.x" filters a form record by its
     * DVIR [dvir]; "defects-only" keeps the form records with a defective point.
     */
    private boolean matches(JsonObject record, Map<String, String> query, JsonObject dvir) {
        for (Map.Entry<String, String> q : query.entrySet()) {
            String key = q.getKey();
            String value = q.getValue();
            if (key.equals("limit") || key.equals("offset") || key.equals("from-deleted-at")) continue;

            if (key.startsWith("dvir.")) {
                if (dvir != null && !matches(dvir, Map.of(key.substring(5), value), null)) return false;
                continue;
            }
            if (key.equals("defects-only")) {
                if (value.equals("true") && !hasDefect(record)) return false;
                continue;
            }

            if (key.equals("from-last-changed-date")) {
                if (fieldText(record, "lastChangedDate") != null && fieldText(record, "lastChangedDate").compareTo(value) < 0) return false;
            } else if (key.startsWith("from-")) {
                String field = fieldText(record, camelCase(key.substring(5)));
                if (field != null && field.compareTo(value) < 0) return false;
            } else if (key.startsWith("to-")) {
                String field = fieldText(record, camelCase(key.substring(3)));
                if (field != null && field.compareTo(value) > 0) return false;
            } else {
                // "user-id" names the record's user, which the app writes as userId or (driver history) userServerId
                String name = key.equals("user-id") && !record.has("userId") ? "userServerId" : camelCase(key);
                String field = fieldText(record, name);
                if (field != null && !field.equals(value) && !List.of(value.split(",")).contains(field)) return false;
            }
        }
        return true;
    }

    /** The uploads (form fields, file parts by name and size) posted to an endpoint. */
    public List<Map<String, String>> uploads(String endpoint) {
        return uploads.computeIfAbsent(endpoint, k -> new ArrayList<>());
    }

    /** The records stored for an endpoint, by server id. */
    public Map<Long, JsonObject> records(String endpoint) {
        return store.computeIfAbsent(endpoint, k -> new LinkedHashMap<>());
    }

    private static String fieldText(JsonObject record, String name) {
        JsonElement field = record.get(name);
        if (field == null || field.isJsonNull()) return null;
        return field.isJsonPrimitive() ? field.getAsString() : field.toString();
    }

    private static String camelCase(String dashed) {
        StringBuilder out = new StringBuilder();
        boolean upper = false;
        for (char c : dashed.toCharArray()) {
            if (c == '-') {
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    private static String toQuery(Map<String, String> query) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (out.length() > 0) out.append('&');
            out.append(java.net.URLEncoder.encode(q.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(java.net.URLEncoder.encode(q.getValue(), StandardCharsets.UTF_8));
        }
        return out.toString();
    }

    /**
     * A request body: its JSON, if any, its form fields (file parts by file name and size), and
     * its file parts by part name as {file name, content}.
     */
    private static final class Body {
        String json;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, String[]> files = new LinkedHashMap<>();
    }

    private static Body readBody(HttpExchange exchange) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Body body = new Body();
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            // ISO-8859-1 keeps every byte as one char, so binary parts survive the split.
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=\"")) {
                    String filename = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    body.fields.put(name, filename + " (" + content.length() + " bytes)");
                    body.files.put(name, new String[] {filename, content});
                } else {
                    String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    if (name.equals("json")) body.json = value;
                    else body.fields.put(name, value);
                }
            }
        } else if (contentType != null && contentType.startsWith("application/json")) {
            body.json = new String(bytes, StandardCharsets.UTF_8);
        } else if (bytes.length > 0) {
            body.fields.put("body", bytes.length + " bytes");
        }
        for (Map.Entry<String, String> q : parseQuery(exchange.getRequestURI().getRawQuery()).entrySet()) {
            body.fields.putIfAbsent(q.getKey(), q.getValue());
        }
        return body;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void sendBytes(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
