// Stand-in for the app's backend server (issue 5): GraphQL at /graphql, S3-like presign/upload at /s3/params and /s3/upload, media at /files/**.
package com.solvevik.backend;

import com.solvevik.backend.Store.StoredFile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import graphql.ExecutionInput;
import graphql.ExecutionResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static HttpServer server;
    private static Store db;
    private static Api api;
    private static ExecutorService pool;

    private BackendServer() {}

    /** Hook for the billing stand-in: whether a payment token pays for a subscription. Nothing passes by default. */
    static boolean acceptPaymentToken(String token, String productId) { return com.solvevik.billing.Billing.accepts(token, productId); }

    /** Starts the server on the loopback interface (port 0 = any free port) with fresh seeded state; returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        db = new Store(find("solvevik.seed", "stubs/backend/seed.json", "seed.json"));
        api = new Api(db, Files.readString(find("solvevik.schema", "src/main/graphql/schema.graphqls", "../../src/main/graphql/schema.graphqls")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/graphql", x -> handle(x, BackendServer::graphql));
        server.createContext("/s3/params", x -> handle(x, BackendServer::presign));
        server.createContext("/s3/upload", x -> handle(x, BackendServer::upload));
        server.createContext("/files/", x -> handle(x, BackendServer::file));
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.start();
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); pool.shutdownNow(); }
        server = null;
    }

    /** Command line: [port] [schema.graphqls] [seed.json]. */
    public static void main(String[] args) throws IOException {
        if (args.length > 1) System.setProperty("solvevik.schema", args[1]);
        if (args.length > 2) System.setProperty("solvevik.seed", args[2]);
        System.out.println("Backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static Path find(String property, String... candidates) throws IOException {
        String set = System.getProperty(property);
        if (set != null) return Path.of(set);
        for (String c : candidates) if (Files.isRegularFile(Path.of(c))) return Path.of(c);
        throw new IOException("not found: " + String.join(" or ", candidates) + " (set -D" + property + ")");
    }

    // ------------------------------------------------------------------ HTTP

    private interface Handler { void run(HttpExchange x) throws Exception; }

    private static void handle(HttpExchange x, Handler h) {
        try (x) {
            h.run(x);
        } catch (Exception e) {
            e.printStackTrace();
            try { send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) {}
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = x.getResponseBody()) { o.write(body); }
    }

    private static void json(HttpExchange x, int code, Object value) throws IOException {
        send(x, code, "application/json", Store.JSON.writeValueAsBytes(value));
    }

    private static String base(HttpExchange x) {
        String host = x.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort());
    }

    /** Bearer token (or authToken header), or null when none was sent. */
    private static String token(HttpExchange x) {
        String a = x.getRequestHeaders().getFirst("Authorization");
        String t = a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : x.getRequestHeaders().getFirst("authToken");
        return t == null || t.isBlank() || t.equals("null") ? null : t.trim();
    }

    @SuppressWarnings("unchecked")
    private static void graphql(HttpExchange x) throws IOException {
        if (!x.getRequestMethod().equals("POST")) { send(x, 405, null, new byte[0]); return; }
        Map<String, Object> body = Store.JSON.readValue(x.getRequestBody(), Map.class);
        String token = token(x);
        Map<String, Object> ctx = new HashMap<>();
        ctx.put("base", base(x));
        ctx.put("tokenGiven", token != null);
        ExecutionResult r;
        synchronized (db) {
            String userId = token == null ? null : db.tokens.get(token);
            if (userId != null) ctx.put("viewer", db.users.get(userId));
            r = api.graphQL.execute(ExecutionInput.newExecutionInput().query((String) body.get("query"))
                    .operationName((String) body.get("operationName"))
                    .variables(body.get("variables") == null ? Map.of() : (Map<String, Object>) body.get("variables"))
                    .graphQLContext(ctx).build());
        }
        json(x, 200, r.toSpecification());
    }

    private static void presign(HttpExchange x) throws IOException {
        String token = token(x);
        synchronized (db) {
            if (token == null || !db.tokens.containsKey(token)) { send(x, 401, null, new byte[0]); return; }
        }
        Map<String, String> q = new HashMap<>();
        for (String kv : Optional.ofNullable(x.getRequestURI().getRawQuery()).orElse("").split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        String name = q.getOrDefault("filename", "file"), type = q.getOrDefault("type", "application/octet-stream");
        String key = "cache/" + UUID.randomUUID().toString().replace("-", "") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        synchronized (db) { db.presignedKeys.add(key); }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("key", key);
        fields.put("acl", "private");
        fields.put("Content-Disposition", "inline; filename=\"" + name + "\"");
        fields.put("Content-Type", type);
        // The policy holds only the key, and the signature is the key's hash code. S3 requires an
        // expiration and conditions in the policy and verifies an HMAC signature over it.
        fields.put("policy", Base64.getEncoder().encodeToString(("{\"key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8)));
        fields.put("x-amz-credential", "stand-in");
        fields.put("x-amz-algorithm", "AWS4-HMAC-SHA256");
        fields.put("x-amz-date", Store.DATE.format(Instant.now()));
        fields.put("x-amz-signature", Integer.toHexString(key.hashCode()));
        json(x, 200, Map.of("url", base(x) + "/s3/upload", "fields", fields));
    }

    /** multipart/form-data POST of the presigned fields plus the part "file"; stores it under "key" and answers 204. */
    private static void upload(HttpExchange x) throws IOException {
        String ct = Optional.ofNullable(x.getRequestHeaders().getFirst("Content-Type")).orElse("");
        int b = ct.indexOf("boundary=");
        if (!x.getRequestMethod().equals("POST") || b < 0) { send(x, 400, null, new byte[0]); return; }
        String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        String fileType = null, file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = part.substring(0, end), content = part.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (name.group(1).equals("file")) {
                file = content;
                java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
                fileType = t.find() ? t.group(1) : null;
            } else fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        String key = fields.get("key");
        synchronized (db) {
            // Only checks that presign issued the key and that it is still unused, and removes it,
            // so each key takes one upload. S3 checks the signed policy instead and accepts
            // repeated uploads until the policy expires.
            if (key == null || file == null || !db.presignedKeys.remove(key)) { send(x, 403, null, new byte[0]); return; }
            db.files.put(key, new StoredFile(fields.getOrDefault("Content-Type", fileType == null ? "application/octet-stream" : fileType),
                    file.getBytes(StandardCharsets.ISO_8859_1)));
        }
        send(x, 204, null, new byte[0]);
    }

    private static void file(HttpExchange x) throws IOException {
        String key = URLDecoder.decode(x.getRequestURI().getRawPath().substring("/files/".length()), StandardCharsets.UTF_8);
        StoredFile f;
        synchronized (db) { f = db.files.get(key); }
        if (f == null) { send(x, 404, null, new byte[0]); return; }
        x.getResponseHeaders().set("Content-Type", f.contentType());
        if (x.getRequestMethod().equals("HEAD")) {
            x.getResponseHeaders().set("Content-Length", String.valueOf(f.bytes().length));
            x.sendResponseHeaders(200, -1);
            return;
        }
        send(x, 200, null, f.bytes());
    }
}
