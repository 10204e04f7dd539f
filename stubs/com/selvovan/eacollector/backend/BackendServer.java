// Stand-in for the app's backend at RetroClient's base URL: https://www.backend.example/api/ (not
// reachable here). A JDK HttpServer on 127.0.0.1 answering ApiService's five calls from memory.
package com.selvovan.eacollector.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    private static final Pattern SUBMIT = Pattern.compile("/api/form/submit/([^/]+)\\.json");
    private static final Pattern UPDATE =
            Pattern.compile("/api/apis/gallery/update/collection/([^/]+)/([^/]+)\\.json");
    private static final Pattern UPLOAD = Pattern.compile("/api/apis/gallery/upload/([^/]+)/source\\.json");
    private static final Pattern REDEMPTION =
            Pattern.compile("/api/apis/gallery/get/redemption/([^/]+)\\.json");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final String[] REQUIRED = {"first_name", "First name", "last_name", "Last name",
            "email", "Email", "mobile_phone", "Mobile phone"};

    private final HttpServer server;
    // All state is guarded by "this".
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Map<String, String>> registrations = new HashMap<>();
    private final Map<String, Set<String>> collected = new HashMap<>();
    private final Map<String, List<byte[]>> uploads = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();

    /** Starts listening on 127.0.0.1; port 0 picks a free one. */
    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        System.out.println(new BackendServer(port).getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized boolean isRegistered(String token) {
        return registrations.containsKey(token);
    }

    public synchronized List<byte[]> getUploads(String token) {
        return new ArrayList<>(uploads.getOrDefault(token, List.of()));
    }

    public synchronized Set<String> getCollected(String token) {
        return new TreeSet<>(collected.getOrDefault(token, Set.of()));
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String json = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (json == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    /** Returns the JSON answer, or null for 404. */
    private synchronized String route(String method, String path, String contentType, byte[] body) {
        Matcher m;
        if (method.equals("POST") && path.equals("/api/apis/gallery/createToken.json")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            return json("token", token);
        } else if (method.equals("POST") && (m = SUBMIT.matcher(path)).matches()) {
            return submit(m.group(1), parseForm(new String(body, StandardCharsets.ISO_8859_1)));
        } else if (method.equals("GET") && (m = UPDATE.matcher(path)).matches()) {
            if (!tokens.contains(m.group(1))) {
                return fail("Unknown token.");
            }
            if (!m.group(2).matches("[1-4]")) {
                return fail("Unknown collection id.");
            }
            collected.computeIfAbsent(m.group(1), k -> new HashSet<>()).add(m.group(2));
            return json("error", false);
        } else if (method.equals("POST") && (m = UPLOAD.matcher(path)).matches()) {
            String reason = checkRegistered(m.group(1));
            if (reason != null) {
                return fail(reason);
            }
            byte[] file = multipartPart(contentType, body, "new_file");
            if (file == null) {
                return fail("Missing new_file part.");
            }
            if (file.length < 8 || !Arrays.equals(Arrays.copyOf(file, 8), PNG_SIGNATURE)) {
                return fail("Not a PNG image.");
            }
            uploads.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(file);
            return json("error", false);
        } else if (method.equals("GET") && (m = REDEMPTION.matcher(path)).matches()) {
            String token = m.group(1);
            String reason = checkRegistered(token);
            if (reason == null && collected.getOrDefault(token, Set.of()).size() < 4) {
                reason = "Collect all four items first.";
            }
            if (reason != null) {
                return fail(reason);
            }
            String code = codes.computeIfAbsent(token, // made once, then the same each time
                    k -> UUID.randomUUID().toString().substring(0, 8).toUpperCase());
            return json("error", false, "redemptionCode", code);
        }
        return null;
    }

    private String submit(String token, Map<String, String> f) {
        String error = tokens.contains(token) ? null : "Unknown token.";
        for (int i = 0; error == null && i < REQUIRED.length; i += 2) {
            if (f.getOrDefault(REQUIRED[i], "").trim().isEmpty()) {
                error = REQUIRED[i + 1] + " is required.";
            }
        }
        if (error == null && !"1".equals(f.get("agree_t_c"))) {
            error = "Please agree to the Terms & Conditions.";
        }
        if (error == null) {
            registrations.put(token, f); // registered; a later submit replaces the fields
        }
        return error == null ? json("error", false) : json("error", true, "errorDescription", error);
    }

    /** Why the token can't upload or redeem, or null. */
    private String checkRegistered(String token) {
        if (!tokens.contains(token)) {
            return "Unknown token.";
        }
        return registrations.containsKey(token) ? null : "Not registered.";
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Body bytes of the multipart part with the given name, or null. */
    private static byte[] multipartPart(String contentType, byte[] body, String name) {
        Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        int header = text.indexOf("name=\"" + name + "\"");
        int start = header < 0 ? -1 : text.indexOf("\r\n\r\n", header); // end of the part's headers
        int end = start < 0 || !b.find() ? -1 : text.indexOf("\r\n--" + b.group(1), start + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    private static String fail(String reason) {
        return json("error", true, "reason", reason);
    }

    /** Builds a flat JSON object from key/value pairs (String or Boolean values). */
    private static String json(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote((String) kv[i])).append(':');
            sb.append(kv[i + 1] instanceof String ? quote((String) kv[i + 1]) : String.valueOf(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
