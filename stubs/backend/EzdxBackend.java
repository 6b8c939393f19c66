// Stand-in for the app's REST backend (the services behind api.clinic.example, api.demo.example,
// demo.service.example and the token service at auth.identity.example), which cannot be had here.
// A small HTTP server on 127.0.0.1 with an in-memory store that does the work of the endpoints the
// app calls; its sign-in and token endpoints are a plain stand-in. Point the app at it with the
// system property ezdx.server set to the base URL start() returns (see Constants.endpoint).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The backend the app talks to. Every request path keeps the service prefix of the app's base URL
 * (ezdx-user-command/, ezdx-file-srv/, oauth2-login/, ...), which is what the server routes on.
 * All endpoints but the token ones, the organisation lookup by code and the picture content need
 * "Authorization: Bearer &lt;token&gt;" with a token this server issued, else 401. Stored objects are the JSON the app sends; ids are assigned where the
 * app expects the server to give one (a new patient's PID and MRN too). Searches page with page/limit (limit 0 or less: everything).
 */
public class EzdxBackend {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    // Store, keyed by id, in insertion order.
    private final Map<String, ObjectNode> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();   // token -> user id ("" for a client token)
    private final Map<String, String> refreshTokens = new HashMap<>();  // token -> user id
    private final Map<String, ObjectNode> organizations = new LinkedHashMap<>();
    private final Map<String, ObjectNode> centers = new LinkedHashMap<>();
    private final Map<String, String> centerOrganization = new HashMap<>();
    private final List<ObjectNode> configs = new ArrayList<>();
    private final Map<String, ObjectNode> testMasters = new LinkedHashMap<>();
    private final Map<String, ObjectNode> patients = new LinkedHashMap<>();
    private final Map<String, ObjectNode> visits = new LinkedHashMap<>();
    private final Map<String, ObjectNode> symptomReports = new LinkedHashMap<>();
    private final Map<String, ObjectNode> logs = new LinkedHashMap<>();
    private final Map<String, ObjectNode> inventory = new LinkedHashMap<>();
    private final Map<String, ObjectNode> orders = new LinkedHashMap<>();
    private final Map<String, ObjectNode> devices = new LinkedHashMap<>();   // by serial number
    private final Map<String, ObjectNode> files = new LinkedHashMap<>();     // content as Base64 text
    private final List<ObjectNode> fileStatuses = new ArrayList<>();
    private int orderCounter;
    private int ipanCounter;
    private int patientCounter;
    private final Map<String, Integer> mrnCounters = new HashMap<>();   // by MRN prefix

    // ---------------------------------------------------------------- life cycle

    /** Starts the server on a free port of 127.0.0.1 and returns its base URL "http://127.0.0.1:port". */
    public synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ezdx-backend");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        String host = loopback.getHostAddress();
        baseUrl = "http://" + (loopback instanceof Inet6Address ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            try {
                executor.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
            executor = null;
        }
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    // ---------------------------------------------------------------- seeding (tests, launcher)

    /** The data file beside this class with the backend's starting records (path from the project folder). */
    public static final String DATA_FILE = "stubs/backend/ezdx-data.json";

    /**
     * Loads starting records from a JSON data file: {"organizations": [{..., "centers": [..]}],
     * "configs": [..], "users": [{..., "password": ".."}], "testMaster": [..], "devices": [..],
     * "files": [{"fileType": .., "fileName": .., "content": JSON}]} (files published for hubs, see
     * addFile); each list may be left out. Returns this backend.
     */
    public synchronized EzdxBackend load(File dataFile) throws IOException {
        JsonNode data = MAPPER.readTree(dataFile);
        for (JsonNode organization : data.path("organizations")) {
            String organizationId = addOrganization((ObjectNode) organization);
            for (JsonNode center : organization.path("centers")) {
                addCenter(organizationId, (ObjectNode) center);
            }
        }
        for (JsonNode config : data.path("configs")) {
            addConfig((ObjectNode) config);
        }
        for (JsonNode user : data.path("users")) {
            ObjectNode copy = ((ObjectNode) user).deepCopy();
            String password = text(copy, "password");
            copy.remove("password");
            addUser(copy, password);
        }
        for (JsonNode testMaster : data.path("testMaster")) {
            addTestMaster((ObjectNode) testMaster);
        }
        for (JsonNode device : data.path("devices")) {
            addDevice((ObjectNode) device);
        }
        for (JsonNode file : data.path("files")) {
            addFile(text(file, "fileType"), text(file, "fileName"), MAPPER.writeValueAsBytes(file.get("content")),
                    text(file, "checksum"));
        }
        return this;
    }

    /**
     * Adds a user (UserLogin JSON: email, phone, firstName, centerId, facilityId, userRoles, ...)
     * who can sign in with the given password. Assigns id (and userId) when missing; returns the id.
     */
    public synchronized String addUser(ObjectNode user, String password) {
        ObjectNode copy = user.deepCopy();
        String id = text(copy, "id");
        if (id == null) {
            id = text(copy, "userId") != null ? text(copy, "userId") : newId();
            copy.put("id", id);
        }
        if (text(copy, "userId") == null) {
            copy.put("userId", id);
        }
        users.put(id, copy);
        passwords.put(id, password);
        return id;
    }

    /** Adds an organization (id, name, organizationCode, category, ...); returns its id. */
    public synchronized String addOrganization(ObjectNode organization) {
        ObjectNode copy = withId(organization.deepCopy(), "id");
        copy.remove("centers");
        organizations.put(text(copy, "id"), copy);
        return text(copy, "id");
    }

    /** Adds a center (id, name, centerCode, address, ...) of an organization; returns its id. */
    public synchronized String addCenter(String organizationId, ObjectNode center) {
        ObjectNode copy = withId(center.deepCopy(), "id");
        centers.put(text(copy, "id"), copy);
        centerOrganization.put(text(copy, "id"), organizationId);
        return text(copy, "id");
    }

    /** Adds a facility configuration (EzdxConfig JSON with facilityId and configType). */
    public synchronized String addConfig(ObjectNode config) {
        ObjectNode copy = withId(config.deepCopy(), "id");
        configs.add(copy);
        return text(copy, "id");
    }

    /** Adds a test master entry (testName, testType, consumableType, active); returns its id. */
    public synchronized String addTestMaster(ObjectNode testMaster) {
        ObjectNode copy = withId(testMaster.deepCopy(), "id");
        testMasters.put(text(copy, "id"), copy);
        return text(copy, "id");
    }

    /** Registers a hub (Device JSON; serialNumber is required). */
    public synchronized void addDevice(ObjectNode device) {
        ObjectNode copy = withId(device.deepCopy(), "id");
        devices.put(text(copy, "serialNumber"), copy);
    }

    /**
     * Publishes a file for hubs: fileType FIRMWARE, PYTHON_SCRIPT, RDT_LOOKUP or URINE_LOOKUP.
     * A hub is offered the newest file of a type published after its "after" time. Returns the id.
     */
    public synchronized String addFile(String fileType, String fileName, byte[] content, String checksum) {
        ObjectNode file = MAPPER.createObjectNode();
        String id = newId();
        file.put("fileId", id);
        file.put("fileName", fileName);
        file.put("fileType", fileType);
        file.put("content", Base64.getEncoder().encodeToString(content));
        file.put("checksum", checksum);
        file.put("createTime", System.currentTimeMillis());
        files.put(id, file);
        return id;
    }

    /** Publishes a file for a center (files/center/{centerId}/download?fileType=...). Returns the id. */
    public synchronized String addCenterFile(String centerId, String fileType, byte[] content) {
        String id = addFile(fileType, fileType, content, null);
        files.get(id).put("centerId", centerId);
        return id;
    }

    /**
     * Copies of what the store holds of one kind: "patients", "visits", "symptomReports", "logs",
     * "inventory", "orders", "devices", "users", "fileStatuses".
     */
    public synchronized List<ObjectNode> stored(String kind) {
        Iterable<ObjectNode> source;
        switch (kind) {
            case "patients": source = patients.values(); break;
            case "visits": source = visits.values(); break;
            case "symptomReports": source = symptomReports.values(); break;
            case "logs": source = logs.values(); break;
            case "inventory": source = inventory.values(); break;
            case "orders": source = orders.values(); break;
            case "devices": source = devices.values(); break;
            case "users": source = users.values(); break;
            case "fileStatuses": source = fileStatuses; break;
            default: throw new IllegalArgumentException("unknown kind " + kind);
        }
        List<ObjectNode> copies = new ArrayList<>();
        for (ObjectNode node : source) {
            copies.add(node.deepCopy());
        }
        return copies;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Request {
        final String method;
        final String[] segments;
        final Map<String, String> query;
        final byte[] body;
        final String authorization;
        final List<String> vars = new ArrayList<>();
        String userId;   // of the Bearer token; "" for a client token

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getRawPath();
            List<String> parts = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    parts.add(decode(s.replace("+", "%2B")));
                }
            }
            segments = parts.toArray(new String[0]);
            query = parseForm(exchange.getRequestURI().getRawQuery());
            body = readAll(exchange.getRequestBody());
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
        }

        String var(int i) {
            return vars.get(i);
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int qInt(String name, int def) {
            try {
                return q(name) == null ? def : Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long qLong(String name, long def) {
            try {
                return q(name) == null ? def : Long.parseLong(q(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JsonNode json() throws IOException {
            return body.length == 0 ? null : MAPPER.readTree(body);
        }

        ObjectNode object() throws IOException {
            JsonNode node = json();
            if (node == null || !node.isObject()) {
                throw new BadRequest("JSON object expected");
            }
            return (ObjectNode) node;
        }

        Map<String, String> form() {
            return parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            synchronized (this) {
                reply = route(request);
            }
        } catch (BadRequest | IOException e) {
            reply = error(400, e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        try {
            if (reply.contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            }
            boolean noBody = reply.status == 204 || reply.body == null || reply.body.length == 0;
            exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
            if (!noBody) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static Reply json(int status, JsonNode node) {
        try {
            return new Reply(status, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(node));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply ok(JsonNode node) {
        return json(200, node);
    }

    private static Reply empty(int status) {
        return new Reply(status, null, new byte[0]);
    }

    private static Reply error(int status, String message) {
        ObjectNode node = MAPPER.createObjectNode();
        node.put("status", status);
        node.put("message", message);
        return json(status, node);
    }

    private static Reply pdf(int status, byte[] bytes) {
        return new Reply(status, "application/pdf", bytes);
    }

    /**
     * Whether the request has this method and its path matches the pattern: segments separated by
     * '/', "*" takes any one segment (kept in request.vars), "a|b" takes either.
     */
    private static boolean is(Request r, String method, String pattern) {
        if (!r.method.equals(method)) {
            return false;
        }
        String[] parts = pattern.split("/");
        if (parts.length != r.segments.length) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("*") && !Arrays.asList(parts[i].split("\\|")).contains(r.segments[i])) {
                return false;
            }
        }
        r.vars.clear();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("*")) {
                r.vars.add(r.segments[i]);
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- routes

    private Reply route(Request r) throws IOException {
        // Token service (no Bearer token needed).
        if (is(r, "POST", "ezdx-user-command/api/v1/token")) {
            return login(r);
        }
        if (is(r, "POST", "oauth2-login/oauth2/token") || is(r, "POST", "token-srv/token")) {
            return formToken(r);
        }
        // The organisation lookup by code serves registration, before anyone has signed in.
        if (is(r, "GET", "ezdx-organization-query/api/v1/organizations/code/*")) {
            for (ObjectNode organization : organizations.values()) {
                if (r.var(0).equalsIgnoreCase(text(organization, "organizationCode"))) {
                    return ok(withCenters(organization));
                }
            }
            return error(404, "no organization with this code");
        }
        // Profile pictures are fetched by the image loader, which sends no token.
        if (is(r, "GET", "ezdx-file-srv/api/v1/files/*/content")) {
            return fileContent(r.var(0));
        }

        String bearer = r.authorization;
        if (bearer == null || !bearer.startsWith("Bearer ") || !accessTokens.containsKey(bearer.substring(7).trim())) {
            return error(401, "unauthorized");
        }
        r.userId = accessTokens.get(bearer.substring(7).trim());

        // Users
        if (is(r, "GET", "ezdx-user-query/api/v1/users/self")) {
            ObjectNode user = self(r);
            return user == null ? error(403, "no user for this token") : ok(user);
        }
        if (is(r, "PUT", "ezdx-user-command/api/v2/users/self")) {
            return updateSelf(r);
        }
        if (is(r, "PUT", "ezdx-user-command/api/v2/users/self/password")) {
            return updatePassword(r);
        }
        if (is(r, "GET", "ezdx-user-query/api/v1/users/search/center/*")) {
            return doctors(r.var(0), r.q("searchcriteria"));
        }
        if (is(r, "PUT", "ezdx-user-command/api/v1/users/*/profilepicture/bytearray")) {
            return profilePicture(r, r.var(0));
        }
        if (is(r, "GET", "ezdx-user-query/api/v1/passwords/*")) {
            return hashedPassword(r.var(0));
        }
        if (is(r, "PUT", "ezdx-user-command/api/v2/users/*/deviceinfo")) {
            return deviceInfo(r, r.var(0));
        }

        // Organizations, centers, configuration, test master
        if (is(r, "GET", "ezdx-organization-query/api/v1/organizations/id/*")) {
            ObjectNode organization = organizations.get(r.var(0));
            return organization == null ? error(404, "no such organization") : ok(withCenters(organization));
        }
        if (is(r, "GET", "ezdx-organization-query/api/v1/organizations/centers/*")) {
            ObjectNode center = centers.get(r.var(0));
            return center == null ? error(404, "no such center") : ok(center);
        }
        if (is(r, "GET", "ezdx-config-srv/api/v1/configs/search")) {
            return configSearch(r);
        }
        if (is(r, "GET", "ezdx-test-master-srv/api/v1/testmaster/search")) {
            return testMasterSearch(r.q("searchcriteria"));
        }

        // Patients
        if (is(r, "PUT", "ezdx-patient-command/api/v1/patients/healthcard")) {
            return healthCard(r);
        }
        if (is(r, "POST", "ezdx-common-srv|ezdx-ipan-srv|ezdx-patient-command/api/v1/patients")) {
            return savePatient(r.object(), r.segments[0].equals("ezdx-ipan-srv"));
        }
        if (is(r, "GET", "ezdx-patient-query/api/v1/patients/search")) {
            return patientSearch(r);
        }
        if (is(r, "GET", "ezdx-ipan-srv/api/v1/patients/search")) {
            return ipanPatients(r.q("userId"));
        }
        if (is(r, "GET", "ezdx-ipan-srv/api/v1/patients/search/filter")) {
            return ipanVisitDonePatients(r);
        }
        if (is(r, "GET", "ezdx-patient-query|ezdx-ipan-srv/api/v1/patients/*")) {
            ObjectNode patient = findPatient(r.var(0));
            return patient == null ? error(404, "no such patient") : ok(patient);
        }

        // Visits, logs, counts, reports
        if (is(r, "POST", "ezdx-common-srv|ezdx-ipan-srv|ezdx-visit-command/api/v1/visits")) {
            return saveVisit(r.object(), r.segments[0].equals("ezdx-ipan-srv"));
        }
        if (is(r, "GET", "ezdx-visit-query|ezdx-ipan-srv/api/v1/visits/search")) {
            return visitSearch(r);
        }
        if (is(r, "GET", "ezdx-ipan-srv/api/v1/visits/count")) {
            return visitCount(r.q("userId"));
        }
        if (is(r, "GET", "ezdx-visit-query/api/v1/visits/symptom/report/*")) {
            return signedSymptomReport(r.var(0));
        }
        if (is(r, "GET", "ezdx-ipan-srv/api/v1/visits/*/report")) {
            return ipanReport(r.var(0));
        }
        if (is(r, "POST", "ezdx-visit-command/api/v1/logs")) {
            ObjectNode log = withId(r.object(), "id");
            setIfMissing(log, "createTime", System.currentTimeMillis());
            logs.put(text(log, "id"), log);
            return ok(log);
        }
        if (is(r, "GET", "ezdx-visit-query/api/v1/tests/count/type/week")) {
            return testCountByType(r);
        }

        // Symptom reports
        if (is(r, "POST", "ezdx-symptom-srv/api/v1/symptomreports")) {
            ObjectNode report = withId(r.object(), "symptomId");
            setIfMissing(report, "createTime", System.currentTimeMillis());
            report.put("updateTime", System.currentTimeMillis());
            symptomReports.put(text(report, "symptomId"), report);
            return ok(report);
        }
        if (is(r, "PUT", "ezdx-symptom-srv/api/v1/update/symptom/*")) {
            ObjectNode stored = symptomReports.get(r.var(0));
            if (stored == null) {
                return error(404, "no such symptom report");
            }
            ObjectNode report = r.object();
            report.put("symptomId", r.var(0));
            report.put("updateTime", System.currentTimeMillis());
            stored.setAll(report);
            return ok(stored);
        }
        if (is(r, "GET", "ezdx-symptom-srv/api/v1/symptoms/id/*")) {
            ObjectNode report = symptomReports.get(r.var(0));
            return report == null ? error(404, "no such symptom report") : ok(report);
        }
        if (is(r, "GET", "ezdx-symptom-srv/api/v1/symptomreports/search")) {
            List<ObjectNode> found = filter(symptomReports.values(), "facilityId", r.q("facilityId"), "centerId", r.q("centerId"));
            return ok(listReply("symptomReports", found, r.qInt("page", 0), r.qInt("limit", 0), 0));
        }
        if (is(r, "GET", "ezdx-symptom-srv/api/v1/symptoms/report/*")) {
            return symptomExternalReport(r.var(0));
        }

        // Inventory and orders
        if (is(r, "GET", "ezdx-consumable-query/api/v1/inventory/center/*/search")) {
            List<ObjectNode> found = filter(inventory.values(), "centerId", r.var(0));
            if ("ACTIVE".equalsIgnoreCase(r.q("searchcriteria"))) {
                found = onlyActive(found);
            }
            return ok(listReply("center_inventory", found, r.qInt("page", 0), r.qInt("limit", 0), 0));
        }
        if (is(r, "POST", "ezdx-consumable-command/api/v1/inventory/center")) {
            ObjectNode item = withId(r.object(), "id");
            setIfMissing(item, "createTime", System.currentTimeMillis());
            item.put("updateTime", System.currentTimeMillis());
            inventory.put(text(item, "id"), item);
            return ok(item);
        }
        if (is(r, "PUT", "ezdx-consumable-command/api/v1/inventory/center")) {
            return updateInventory(r.object());
        }
        if (is(r, "PUT", "ezdx-consumable-command/api/v1/inventory/center/*/quantity")) {
            return inventoryQuantity(r);
        }
        if (is(r, "POST", "ezdx-order-command/api/v1/orders")) {
            return createOrder(r);
        }
        if (is(r, "PUT", "ezdx-order-command/api/v1/orders/*/receive")) {
            return receiveOrder(r.var(0));
        }
        if (is(r, "GET", "ezdx-order-query/api/v1/orders/search")) {
            return orderSearch(r);
        }
        if (is(r, "GET", "ezdx-order-query/api/v1/orderview/search")) {
            return orderViewSearch(r);
        }

        // Devices and files
        if (is(r, "GET", "ezdx-device-query/api/v1/devices/serial/*")) {
            ObjectNode device = devices.get(r.var(0));
            return device == null ? error(404, "hub not registered") : ok(device);
        }
        if (is(r, "PUT", "ezdx-device-command/api/v1/devices/introspection")) {
            ObjectNode update = r.object();
            ObjectNode device = devices.get(text(update, "serialNumber"));
            if (device == null) {
                return error(404, "hub not registered");
            }
            update.remove("id");
            device.setAll(update);
            long now = System.currentTimeMillis();
            device.put("updateTime", now);
            device.put("introspectionUpdateTime", now);
            return ok(device);
        }
        if (is(r, "GET", "ezdx-file-srv/api/v1/files/device/*/download/python|firmware|rdt|urinelookup")) {
            return deviceFile(r.var(0), r.segments[r.segments.length - 1], r.qLong("after", 0));
        }
        if (is(r, "PUT", "ezdx-file-srv/api/v1/files/*/downloadstatus/device/*")) {
            return fileStatus(r, r.var(0), r.var(1));
        }
        if (is(r, "GET", "ezdx-file-srv/api/v1/files/center/*/download")) {
            return centerFile(r.var(0), r.q("fileType"));
        }

        return error(404, "no endpoint " + r.method + " /" + String.join("/", r.segments));
    }

    // ---------------------------------------------------------------- tokens

    private Reply login(Request r) throws IOException {
        ObjectNode body = r.object();
        String userId = userFor(text(body, "email"), text(body, "phone"), text(body, "password"));
        return userId == null ? error(401, "wrong user name or password") : ok(issue(userId, true));
    }

    private Reply formToken(Request r) {
        Map<String, String> form = r.form();
        String grant = form.get("grant_type");
        if ("password".equals(grant)) {
            String name = form.get("username");
            String userId = userFor(name, name, form.get("password"));
            return userId == null ? error(401, "wrong user name or password") : ok(issue(userId, true));
        }
        if ("refresh_token".equals(grant)) {
            String userId = refreshTokens.remove(form.get("refresh_token") == null ? "" : form.get("refresh_token"));
            return userId == null ? error(401, "unknown refresh token") : ok(issue(userId, true));
        }
        if ("client_credentials".equals(grant)) {
            String clientId = form.get("client_id");
            // For the client_credentials grant this stub checks only that client_id is non-empty
            // and ignores any client secret. An OAuth 2.0 token endpoint authenticates the client
            // before it issues a token. The token issued here maps to the empty user id, so self()
            // finds no user for it, and it comes without a refresh token.
            return clientId == null || clientId.isEmpty() ? error(401, "client_id missing") : ok(issue("", false));
        }
        return error(400, "unsupported grant_type");
    }

    private String userFor(String email, String phone, String password) {
        if (password == null) {
            return null;
        }
        for (ObjectNode user : users.values()) {
            String id = text(user, "id");
            // A phone number is given as stored or with the user's dial code in front.
            boolean named = (email != null && email.equalsIgnoreCase(text(user, "email")))
                    || (phone != null && text(user, "phone") != null && (phone.equals(text(user, "phone"))
                    || phone.equals(nz(text(user, "dialCode")) + text(user, "phone"))));
            if (named && password.equals(passwords.get(id))) {
                return id;
            }
        }
        return null;
    }

    private ObjectNode issue(String userId, boolean withRefresh) {
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        ObjectNode token = MAPPER.createObjectNode();
        token.put("access_token", access);
        token.put("token_type", "Bearer");
        // The reply says the token expires after 3600 seconds, but this stub never removes an
        // access token from accessTokens. A token therefore stays accepted for as long as this
        // EzdxBackend instance exists, even across stop() and start(). An OAuth 2.0 server, by
        // contrast, rejects a token once its lifetime has run out.
        token.put("expires_in", 3600L);
        if (withRefresh) {
            String refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, userId);
            token.put("refresh_token", refresh);
        }
        return token;
    }

    // ---------------------------------------------------------------- users

    private ObjectNode self(Request r) {
        return r.userId == null || r.userId.isEmpty() ? null : users.get(r.userId);
    }

    private Reply updateSelf(Request r) throws IOException {
        ObjectNode user = self(r);
        if (user == null) {
            return error(403, "no user for this token");
        }
        ObjectNode update = r.object();
        for (String fixed : new String[]{"id", "userId", "userRoles", "userType", "fcmTokens", "createTime"}) {
            update.remove(fixed);
        }
        user.setAll(update);
        return ok(user);
    }

    private Reply updatePassword(Request r) throws IOException {
        ObjectNode user = self(r);
        if (user == null) {
            return error(403, "no user for this token");
        }
        ObjectNode body = r.object();
        String id = text(user, "id");
        String oldPassword = text(body, "oldPassword");
        String newPassword = text(body, "newPassword");
        if (oldPassword == null || !oldPassword.equals(passwords.get(id))) {
            return error(400, "old password does not match");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return error(400, "new password missing");
        }
        passwords.put(id, newPassword);
        return empty(200);
    }

    private Reply doctors(String centerId, String criteria) {
        ArrayNode found = MAPPER.createArrayNode();
        for (ObjectNode user : users.values()) {
            if (!centerId.equals(text(user, "centerId"))) {
                continue;
            }
            boolean role = criteria == null || criteria.equalsIgnoreCase(text(user, "userType"));
            JsonNode roles = user.get("userRoles");
            if (!role && roles != null && roles.isArray()) {
                for (JsonNode each : roles) {
                    role |= criteria.equalsIgnoreCase(each.asText());
                }
            }
            if (role) {
                found.add(user);
            }
        }
        ObjectNode reply = MAPPER.createObjectNode();
        reply.set("users", found);
        return ok(reply);
    }

    private Reply profilePicture(Request r, String id) throws IOException {
        ObjectNode user = users.get(id);
        if (user == null) {
            return error(404, "no such user");
        }
        ObjectNode body = r.object();
        JsonNode bytes = body.get("imageBytes");
        if (bytes == null || bytes.isNull()) {
            return error(400, "imageBytes missing");
        }
        String ext = text(body, "fileExt") == null ? "jpg" : text(body, "fileExt");
        String name = (text(body, "fileName") == null ? "photo" : text(body, "fileName")) + "." + ext;
        String fileId = addFile("PROFILE_PICTURE", name, bytes.binaryValue(), null);
        user.put("profilePicture", name);
        user.put("profilePictureUrl", baseUrl + "/ezdx-file-srv/api/v1/files/" + fileId + "/content");
        return ok(user);
    }

    private Reply hashedPassword(String userId) {
        if (!users.containsKey(userId)) {
            return error(404, "no such user");
        }
        ObjectNode reply = MAPPER.createObjectNode();
        reply.put("userId", userId);
        reply.put("password", sha256(passwords.get(userId)));
        return ok(reply);
    }

    private Reply deviceInfo(Request r, String id) throws IOException {
        ObjectNode user = users.get(id);
        if (user == null) {
            return error(404, "no such user");
        }
        String token = text(r.object(), "fcmToken");
        if (token == null) {
            return error(400, "fcmToken missing");
        }
        ArrayNode tokens = user.has("fcmTokens") && user.get("fcmTokens").isArray()
                ? (ArrayNode) user.get("fcmTokens") : user.putArray("fcmTokens");
        for (Iterator<JsonNode> it = tokens.iterator(); it.hasNext(); ) {
            if (token.equals(it.next().asText())) {
                it.remove();
            }
        }
        String operation = r.q("operation");
        if (operation == null || "add".equalsIgnoreCase(operation)) {
            tokens.add(token);
        }
        return ok(user);
    }

    // ---------------------------------------------------------------- organizations, config, test master

    private ObjectNode withCenters(ObjectNode organization) {
        ObjectNode copy = organization.deepCopy();
        ArrayNode list = copy.putArray("centers");
        for (Map.Entry<String, String> entry : centerOrganization.entrySet()) {
            if (entry.getValue().equals(text(organization, "id"))) {
                list.add(centers.get(entry.getKey()));
            }
        }
        return copy;
    }

    private Reply configSearch(Request r) {
        List<ObjectNode> found = filter(configs, "facilityId", r.q("facilityId"));
        String type = r.q("searchCriteria");
        List<ObjectNode> typed = new ArrayList<>();
        for (ObjectNode config : found) {
            if (type == null || text(config, "configType") == null || type.equalsIgnoreCase(text(config, "configType"))) {
                typed.add(config);
            }
        }
        return ok(listReply("configs", typed, 0, 0, 0));
    }

    private Reply testMasterSearch(String criteria) {
        List<ObjectNode> found = new ArrayList<>(testMasters.values());
        if ("ACTIVE".equalsIgnoreCase(criteria)) {
            found = onlyActive(found);
        }
        ArrayNode reply = MAPPER.createArrayNode();
        reply.addAll(found);
        return ok(reply);
    }

    // ---------------------------------------------------------------- patients

    private Reply savePatient(ObjectNode patient, boolean ipan) {
        ObjectNode stored = findPatient(text(patient, "id"));
        if (stored == null && text(patient, "id") == null) {
            stored = findPatient(text(patient, "patientId"));
        }
        long now = System.currentTimeMillis();
        // The PID and MRN are the server's: a copy sent without them keeps those given before.
        for (String assigned : new String[]{"patientId", "Mrn"}) {
            if (text(patient, assigned) == null) {
                patient.remove(assigned);
            }
        }
        if (stored != null) {
            patient.remove("id");
            stored.setAll(patient);
        } else {
            stored = withId(patient, "id");
            setIfMissing(stored, "createTime", now);
            patients.put(text(stored, "id"), stored);
        }
        if (ipan && text(stored, "ipanId") == null) {
            stored.put("ipanId", "IPAN" + String.format("%06d", ++ipanCounter));
        }
        if (!ipan && text(stored, "patientId") == null) {
            stored.put("patientId", "PID" + String.format("%011d", ++patientCounter));
        }
        if (!ipan && text(stored, "Mrn") == null) {
            // The patient's center code, then the number of the center's patients so far.
            ObjectNode center = centers.get(nz(text(stored, "centerId")));
            String prefix = center != null && text(center, "centerCode") != null ? text(center, "centerCode") : "MRN";
            int number = mrnCounters.containsKey(prefix) ? mrnCounters.get(prefix) + 1 : 1;
            mrnCounters.put(prefix, number);
            stored.put("Mrn", prefix + "-" + String.format("%06d", number));
        }
        stored.put("updateTime", now);
        return ok(stored);
    }

    private ObjectNode findPatient(String ref) {
        if (ref == null) {
            return null;
        }
        if (patients.containsKey(ref)) {
            return patients.get(ref);
        }
        for (ObjectNode patient : patients.values()) {
            if (ref.equals(text(patient, "patientId")) || ref.equals(text(patient, "ipanId"))) {
                return patient;
            }
        }
        return null;
    }

    private Reply patientSearch(Request r) {
        List<ObjectNode> found = filter(patients.values(),
                "centerId", r.q("center"), "organizationId", r.q("facilityId"),
                "Mrn", r.q("mrn"), "phone", r.q("phone"));
        return ok(listReply("patients", found, r.qInt("page", 0), r.qInt("limit", 0), 0));
    }

    private List<ObjectNode> ipanPatientsOf(String userId) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode patient : filter(patients.values(), "userId", userId)) {
            if (text(patient, "ipanId") != null) {
                found.add(patient);
            }
        }
        return found;
    }

    private Reply ipanPatients(String userId) {
        ArrayNode reply = MAPPER.createArrayNode();
        reply.addAll(ipanPatientsOf(userId));
        return ok(reply);
    }

    private Reply ipanVisitDonePatients(Request r) {
        List<ObjectNode> found = ipanPatientsOf(r.q("userId"));
        sortBy(found, "updateTime", !"asc".equalsIgnoreCase(r.q("sort")));
        return ok(listReply("patients", found, r.qInt("page", 1), r.qInt("limit", 0), 1));
    }

    private Reply healthCard(Request r) throws IOException {
        ObjectNode request = r.object();
        JsonNode ids = request.get("patientIds");
        if (ids == null || !ids.isArray() || ids.size() == 0) {
            return error(400, "patientIds missing");
        }
        List<String> lines = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonNode id : ids) {
            ObjectNode patient = findPatient(id.asText());
            if (patient == null) {
                continue;
            }
            ObjectNode print = MAPPER.createObjectNode();
            print.put("operatorId", text(request, "operatorId"));
            print.put("operatorName", text(request, "operatorName"));
            print.put("timeofPrinting", now);
            (patient.has("printHistory") && patient.get("printHistory").isArray()
                    ? (ArrayNode) patient.get("printHistory") : patient.putArray("printHistory")).add(print);
            lines.add("Name: " + join(text(patient, "firstName"), text(patient, "lastName")));
            lines.add("MRN: " + nz(text(patient, "Mrn")) + "   Patient id: " + nz(text(patient, "patientId")));
            lines.add("Age: " + nz(text(patient, "age")) + "   Gender: " + nz(text(patient, "gender"))
                    + "   Phone: " + nz(text(patient, "phone")));
            lines.add("");
        }
        if (lines.isEmpty()) {
            return error(404, "none of the patients is known");
        }
        lines.add("Printed by " + nz(text(request, "operatorName")));
        return pdf(201, SimplePdf.build("Health card", lines));
    }

    // ---------------------------------------------------------------- visits

    private Reply saveVisit(ObjectNode visit, boolean ipan) {
        ObjectNode stored = text(visit, "id") == null ? null : visits.get(text(visit, "id"));
        long now = System.currentTimeMillis();
        if (stored != null) {
            stored.setAll(visit);
        } else {
            stored = withId(visit, "id");
            setIfMissing(stored, "createTime", now);
            visits.put(text(stored, "id"), stored);
        }
        stored.put("updateTime", now);
        stored.put("syncTime", now);
        if (ipan) {
            ObjectNode patient = findPatient(text(stored, "patientId"));
            if (patient != null) {
                patient.put("visitDone", true);
                patient.put("lastVisitDate", now);
                patient.put("updateTime", now);
            }
        }
        return ok(stored);
    }

    private Reply visitSearch(Request r) {
        List<ObjectNode> found = filter(visits.values(), "centerId", r.q("centerId"),
                "symptomId", r.q("symptomId"), "patientId", r.q("patientId"));
        return ok(listReply("visits", found, r.qInt("page", 0), r.qInt("limit", 0), 0));
    }

    private Reply visitCount(String userId) {
        int approved = 0;
        int rejected = 0;
        for (ObjectNode visit : visits.values()) {
            ObjectNode patient = findPatient(text(visit, "patientId"));
            boolean mine = userId != null && (userId.equals(text(visit, "userId"))
                    || (patient != null && text(patient, "ipanId") != null && userId.equals(text(patient, "userId"))));
            if (!mine) {
                continue;
            }
            if (visit.path("rejected").asBoolean(false)) {
                rejected++;
            } else if ("CLOSED".equals(text(visit, "status"))) {
                approved++;
            }
        }
        ObjectNode reply = MAPPER.createObjectNode();
        reply.put("approvedCount", approved);
        reply.put("rejectedCount", rejected);
        return ok(reply);
    }

    private Reply testCountByType(Request r) {
        long to = r.qLong("to", System.currentTimeMillis());
        long from = r.qLong("from", 0);
        if (from <= 0) {
            from = to - WEEK_MILLIS;
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (ObjectNode visit : filter(visits.values(), "centerId", r.q("centerid"))) {
            JsonNode tests = visit.get("tests");
            if (tests == null || !tests.isArray()) {
                continue;
            }
            for (JsonNode test : tests) {
                long time = test.path("startTime").asLong(visit.path("createTime").asLong(0));
                String type = test.path("type").asText(null);
                if (type != null && time >= from && time <= to) {
                    Integer n = counts.get(type);
                    counts.put(type, n == null ? 1 : n + 1);
                }
            }
        }
        ArrayNode reply = MAPPER.createArrayNode();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            reply.addObject().put("testType", entry.getKey()).put("count", entry.getValue());
        }
        return ok(reply);
    }

    private Reply signedSymptomReport(String symptomId) {
        List<ObjectNode> found = filter(visits.values(), "symptomId", symptomId);
        if (found.isEmpty()) {
            return error(404, "no visit for this symptom report");
        }
        List<String> lines = new ArrayList<>();
        ObjectNode report = symptomReports.get(symptomId);
        if (report != null) {
            lines.add("Patient: " + nz(text(report, "patientName")) + "   MRN: " + nz(text(report, "patientMRN")));
        }
        addVisitLines(lines, found);
        return pdf(200, SimplePdf.build("Signed report", lines));
    }

    private Reply ipanReport(String patientRef) {
        ObjectNode patient = findPatient(patientRef);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode visit : visits.values()) {
            String ref = text(visit, "patientId");
            if (patientRef.equals(ref) || (patient != null && findPatient(ref) == patient)) {
                found.add(visit);
            }
        }
        if (found.isEmpty()) {
            return error(404, "no visit for this patient");
        }
        List<String> lines = new ArrayList<>();
        if (patient != null) {
            lines.add("Patient: " + nz(text(patient, "ipanId")) + "   Age: " + nz(text(patient, "age"))
                    + "   Gender: " + nz(text(patient, "gender")));
        }
        addVisitLines(lines, found);
        return pdf(200, SimplePdf.build("Visit report", lines));
    }

    private static void addVisitLines(List<String> lines, List<ObjectNode> visitList) {
        for (ObjectNode visit : visitList) {
            lines.add("Visit " + nz(text(visit, "id")) + "   status " + nz(text(visit, "status")));
            JsonNode tests = visit.get("tests");
            if (tests != null && tests.isArray()) {
                for (JsonNode test : tests) {
                    lines.add("  " + describe(test));
                }
            }
        }
    }

    /** A test as "NAME: field=value, ..." with its plain values, leaving out ids and times. */
    private static String describe(JsonNode test) {
        StringBuilder b = new StringBuilder(test.path("name").asText("TEST")).append(':');
        Iterator<Map.Entry<String, JsonNode>> fields = test.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String key = field.getKey();
            JsonNode value = field.getValue();
            if (!value.isValueNode() || value.isNull() || key.equals("name") || key.endsWith("Id")
                    || key.equals("id") || key.endsWith("Time")) {
                continue;
            }
            b.append(' ').append(key).append('=').append(value.asText()).append(',');
        }
        String s = b.toString();
        return s.length() > 95 ? s.substring(0, 95) + "..." : s;
    }

    // ---------------------------------------------------------------- symptom reports

    private Reply symptomExternalReport(String symptomId) {
        ObjectNode report = symptomReports.get(symptomId);
        if (report == null) {
            return error(404, "no such symptom report");
        }
        List<String> lines = new ArrayList<>();
        lines.add("Patient: " + nz(text(report, "patientName")) + "   MRN: " + nz(text(report, "patientMRN")));
        lines.add("Symptoms: " + joinArray(report.get("symptomName")));
        lines.add("Status: " + nz(text(report, "status")));
        lines.add("External tests: " + joinArray(report.get("externaltests")));
        JsonNode results = report.get("externalTestMap");
        if (results != null && results.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = results.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> entry = it.next();
                lines.add("  " + entry.getKey() + ": " + entry.getValue().asText());
            }
        }
        return pdf(200, SimplePdf.build("External test report", lines));
    }

    // ---------------------------------------------------------------- inventory and orders

    private Reply updateInventory(ObjectNode update) {
        ObjectNode stored = text(update, "id") == null ? null : inventory.get(text(update, "id"));
        if (stored == null) {
            stored = findLot(text(update, "centerId"), text(update, "lotNumber"), text(update, "testName"));
        }
        if (stored == null) {
            return error(404, "no such inventory item");
        }
        update.remove("id");
        stored.setAll(update);
        stored.put("updateTime", System.currentTimeMillis());
        return ok(stored);
    }

    private ObjectNode findLot(String centerId, String lotNumber, String testName) {
        for (ObjectNode item : inventory.values()) {
            if (eq(centerId, text(item, "centerId")) && eq(lotNumber, text(item, "lotNumber"))
                    && (testName == null || testName.equals(text(item, "testName")))) {
                return item;
            }
        }
        return null;
    }

    private Reply inventoryQuantity(Request r) {
        ObjectNode item = findLot(r.var(0), r.q("lotNumber"), r.q("testName"));
        if (item == null) {
            return error(404, "no such lot");
        }
        long quantity = r.qLong("quantity", 0);
        String operation = r.q("operation");
        long items = item.path("items").asLong(0);
        if ("remove".equalsIgnoreCase(operation)) {
            items = Math.max(0, items - quantity);
        } else if ("add".equalsIgnoreCase(operation)) {
            items += quantity;
        } else {
            return error(400, "operation must be add or remove");
        }
        item.put("items", items);
        int perPackage = item.path("itemsPerPackage").asInt(0);
        if (perPackage > 0) {
            item.put("quantity", (items + perPackage - 1) / perPackage);
        }
        item.put("updateTime", System.currentTimeMillis());
        return ok(item);
    }

    private Reply createOrder(Request r) throws IOException {
        ObjectNode order = withId(r.object(), "id");
        long now = System.currentTimeMillis();
        if (text(order, "orderNumber") == null) {
            order.put("orderNumber", "ORD" + String.format("%06d", ++orderCounter));
        }
        if (text(order, "orderStatus") == null) {
            order.put("orderStatus", "ORDER_PLACED");
        }
        if (text(order, "orderedBy") == null && r.userId != null && !r.userId.isEmpty()) {
            order.put("orderedBy", r.userId);
        }
        setIfMissing(order, "createTime", now);
        order.put("updateTime", now);
        JsonNode items = order.get("orderItems");
        if (items != null && items.isArray()) {
            for (JsonNode item : items) {
                if (item.isObject()) {
                    withId((ObjectNode) item, "id");
                }
            }
        }
        orders.put(text(order, "id"), order);
        return ok(order);
    }

    /** The order turns RECEIVED; each dispatched shipment too, and its lot joins the centre's stock. */
    private Reply receiveOrder(String id) {
        ObjectNode order = orders.get(id);
        if (order == null) {
            return error(404, "no such order");
        }
        long now = System.currentTimeMillis();
        order.put("orderStatus", "RECEIVED");
        order.put("receiveTime", now);
        order.put("updateTime", now);
        for (JsonNode node : order.path("orderShipments")) {
            ObjectNode shipment = (ObjectNode) node;
            if (!"DISPATCHED".equals(text(shipment, "shipmentStatus"))) {
                continue;
            }
            shipment.put("shipmentStatus", "RECEIVED");
            shipment.put("receiveTime", now);
            ObjectNode lot = findLot(text(order, "centerId"), text(shipment, "lotNumber"), text(shipment, "testName"));
            if (lot == null) {
                lot = withId(shipment.deepCopy(), "id");
                lot.remove(Arrays.asList("shipmentId", "shipmentStatus", "dispatchTime", "receiveTime", "itemsPerpackage"));
                lot.put("centerId", text(order, "centerId"));
                lot.put("facilityId", text(order, "facilityId"));
                lot.put("itemsPerPackage", shipment.path("itemsPerpackage").asInt(0));
                lot.put("items", 0);
                lot.put("quantity", 0);
                lot.put("active", true);
                lot.put("createTime", now);
                inventory.put(text(lot, "id"), lot);
            }
            lot.put("items", lot.path("items").asLong(0) + shipment.path("items").asLong(0));
            lot.put("quantity", lot.path("quantity").asLong(0) + shipment.path("quantity").asLong(0));
            lot.put("updateTime", now);
        }
        return ok(order);
    }

    private Reply orderSearch(Request r) {
        List<ObjectNode> found = filter(orders.values(), "centerId", r.q("centerId"));
        if (r.q("sortBy") != null) {
            sortBy(found, r.q("sortBy"), "desc".equalsIgnoreCase(r.q("sort")));
        }
        return ok(listReply("orders", found, r.qInt("page", 0), r.qInt("limit", 0), 0));
    }

    private Reply orderViewSearch(Request r) {
        List<ObjectNode> found = filter(orders.values(), "centerId", r.q("centerId"));
        List<ObjectNode> views = new ArrayList<>();
        for (ObjectNode order : found) {
            ObjectNode view = MAPPER.createObjectNode();
            view.set("order", order);
            ObjectNode center = centers.get(text(order, "centerId"));
            view.put("centerName", center == null ? null : text(center, "name"));
            ObjectNode organization = organizations.get(text(order, "facilityId"));
            if (organization == null && center != null) {
                organization = organizations.get(centerOrganization.get(text(center, "id")));
            }
            view.put("facilityName", organization == null ? null : text(organization, "name"));
            ObjectNode user = users.get(text(order, "orderedBy"));
            view.put("userName", user == null ? text(order, "orderedBy")
                    : join(text(user, "firstName"), text(user, "lastName")));
            views.add(view);
        }
        // The app asks for page 1 here (1-based).
        return ok(listReply("orderViews", views, r.qInt("page", 1), r.qInt("limit", 0), 1));
    }

    // ---------------------------------------------------------------- files

    private static final Map<String, String> DOWNLOAD_TYPES = new HashMap<>();

    static {
        DOWNLOAD_TYPES.put("python", "PYTHON_SCRIPT");
        DOWNLOAD_TYPES.put("firmware", "FIRMWARE");
        DOWNLOAD_TYPES.put("rdt", "RDT_LOOKUP");
        DOWNLOAD_TYPES.put("urinelookup", "URINE_LOOKUP");
    }

    private Reply deviceFile(String serialNumber, String kind, long after) {
        if (!devices.containsKey(serialNumber)) {
            return error(404, "hub not registered");
        }
        String type = DOWNLOAD_TYPES.get(kind);
        ObjectNode newest = null;
        for (ObjectNode file : files.values()) {
            long time = file.path("createTime").asLong(0);
            if (type.equals(text(file, "fileType")) && text(file, "centerId") == null && time > after
                    && (newest == null || time >= newest.path("createTime").asLong(0))) {
                newest = file;
            }
        }
        if (newest == null) {
            return empty(204);
        }
        ObjectNode reply = MAPPER.createObjectNode();
        for (String field : new String[]{"fileId", "fileName", "fileType", "content", "checksum"}) {
            reply.set(field, newest.get(field));
        }
        return ok(reply);
    }

    private Reply fileStatus(Request r, String fileId, String serialNumber) throws IOException {
        ObjectNode file = files.get(fileId);
        ObjectNode device = devices.get(serialNumber);
        if (file == null || device == null) {
            return error(404, file == null ? "no such file" : "hub not registered");
        }
        JsonNode body = r.json();
        String status = body == null ? null : body.asText();
        if (!"SUCCESS".equals(status) && !"FAILURE".equals(status)) {
            return error(400, "status must be SUCCESS or FAILURE");
        }
        long time = r.qLong("downloadtime", System.currentTimeMillis());
        ObjectNode record = MAPPER.createObjectNode();
        record.put("fileId", fileId);
        record.put("serialNumber", serialNumber);
        record.put("status", status);
        record.put("downloadTime", time);
        fileStatuses.add(record);
        if ("SUCCESS".equals(status)) {
            if ("FIRMWARE".equals(text(file, "fileType"))) {
                device.put("firmwareSuccessUpdateTime", time);
            } else if ("PYTHON_SCRIPT".equals(text(file, "fileType"))) {
                device.put("pythonSuccessUpdateTime", time);
            }
        }
        return empty(200);
    }

    private Reply centerFile(String centerId, String fileType) {
        ObjectNode newest = null;
        for (ObjectNode file : files.values()) {
            if (centerId.equals(text(file, "centerId")) && eq(fileType, text(file, "fileType"))) {
                newest = file;
            }
        }
        if (newest == null) {
            return error(404, "no such file for this center");
        }
        return new Reply(200, "application/octet-stream", Base64.getDecoder().decode(text(newest, "content")));
    }

    private Reply fileContent(String fileId) {
        ObjectNode file = files.get(fileId);
        if (file == null) {
            return error(404, "no such file");
        }
        String name = nz(text(file, "fileName")).toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, type, Base64.getDecoder().decode(text(file, "content")));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The objects whose fields equal the given values; pairs of (field, value), a null value
     * does not filter.
     */
    private static List<ObjectNode> filter(Iterable<ObjectNode> source, String... fieldValues) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode node : source) {
            boolean match = true;
            for (int i = 0; i + 1 < fieldValues.length && match; i += 2) {
                String value = fieldValues[i + 1];
                match = value == null || value.equals(text(node, fieldValues[i]));
            }
            if (match) {
                found.add(node);
            }
        }
        return found;
    }

    private static List<ObjectNode> onlyActive(List<ObjectNode> list) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode node : list) {
            if (node.path("active").asBoolean(false)) {
                found.add(node);
            }
        }
        return found;
    }

    private static void sortBy(List<ObjectNode> list, final String field, boolean descending) {
        Comparator<ObjectNode> comparator = new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                JsonNode x = a.get(field);
                JsonNode y = b.get(field);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                if (x.isNumber() && y.isNumber()) {
                    return Double.compare(x.asDouble(), y.asDouble());
                }
                return x.asText().compareTo(y.asText());
            }
        };
        Collections.sort(list, descending ? comparator.reversed() : comparator);
    }

    /** {listName: [one page], count: all matches}; limit 0 or less gives everything. */
    private static ObjectNode listReply(String listName, List<ObjectNode> all, int page, int limit, int firstPage) {
        List<ObjectNode> pageItems = all;
        if (limit > 0) {
            int from = Math.max(0, page - firstPage) * limit;
            pageItems = from >= all.size() ? Collections.<ObjectNode>emptyList()
                    : all.subList(from, Math.min(all.size(), from + limit));
        }
        ObjectNode reply = MAPPER.createObjectNode();
        reply.putArray(listName).addAll(pageItems);
        reply.put("count", all.size());
        return reply;
    }

    private static ObjectNode withId(ObjectNode node, String field) {
        if (text(node, field) == null) {
            node.put(field, newId());
        }
        return node;
    }

    private static void setIfMissing(ObjectNode node, String field, long value) {
        if (!node.hasNonNull(field)) {
            node.put(field, value);
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node == null ? null : node.get(field);
        return value == null || value.isNull() || value.isContainerNode() ? null : value.asText();
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String join(String first, String last) {
        return (nz(first) + " " + nz(last)).trim();
    }

    private static String joinArray(JsonNode array) {
        List<String> parts = new ArrayList<>();
        if (array != null && array.isArray()) {
            for (JsonNode each : array) {
                parts.add(each.asText());
            }
        }
        return String.join(", ", parts);
    }

    private static String sha256(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(nz(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            values.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return values;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
