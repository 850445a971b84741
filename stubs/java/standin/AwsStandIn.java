/*
 * A local stand-in for the AWS services the app uses (Cognito identity, DynamoDB, S3 and Lambda),
 * for the tests and the start command. It serves HTTPS on 127.0.0.1 and computes its answers from
 * the data folder (read again on every request) and the request; it checks no signatures.
 *
 * Data folder layout:
 *   dynamodb/<TableName>.json   a JSON array of flat objects with string values (one item each)
 *   s3/<bucket>/<key>           the object's bytes (the key may contain slashes)
 *   facebook/<page id>.json     {"posts":[{...}, ...]} or {"error":{...}}, read by the Lambda
 *                               function SaveAllTheFaceBook
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AwsStandIn {

    private static final Pattern LAMBDA_PATH = Pattern.compile("/2015-03-31/functions/([^/]+)/invocations");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    private final HttpsServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final File data;

    private AwsStandIn(HttpsServer server, File data) {
        this.server = server;
        this.data = data;
    }

    /** Starts with the system properties standin.port, standin.data, standin.keystore, standin.password. */
    public static AwsStandIn start() throws Exception {
        return start(Integer.getInteger("standin.port", 18443),
                new File(System.getProperty("standin.data", "stubs/aws-data")),
                new File(System.getProperty("standin.keystore")),
                System.getProperty("standin.password").toCharArray());
    }

    public static AwsStandIn start(int port, File dataDir, File keyStore, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        AwsStandIn standIn = new AwsStandIn(server, dataDir);
        server.createContext("/", standIn::handle);
        server.setExecutor(standIn.threads);
        server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        threads.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        AwsStandIn standIn = start();
        System.out.println("AWS stand-in listening on https://127.0.0.1:" + standIn.port()
                + " with data from " + standIn.data.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
            Matcher lambda = LAMBDA_PATH.matcher(path);
            if ("POST".equals(method) && target != null) {
                JsonObject request = JsonParser.parseString(body(ex)).getAsJsonObject();
                switch (target) {
                    case "AWSCognitoIdentityService.GetId": getId(ex, request); break;
                    case "AWSCognitoIdentityService.GetCredentialsForIdentity": credentials(ex, request); break;
                    case "DynamoDB_20120810.Scan": scan(ex, request); break;
                    default: error(ex, "UnknownOperationException", "Unknown operation: " + target);
                }
            } else if ("POST".equals(method) && lambda.matches()) {
                invoke(ex, lambda.group(1), JsonParser.parseString(body(ex)).getAsJsonObject());
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                getObject(ex, path);
            } else {
                error(ex, "UnknownOperationException", "Unknown request: " + method + " " + path);
            }
        } catch (Exception e) {
            error(ex, "InvalidRequest", "Request not understood: " + e);
        } finally {
            ex.close();
        }
    }

    // ---- Cognito identity ----

    private void getId(HttpExchange ex, JsonObject request) throws IOException {
        String pool = request.get("IdentityPoolId").getAsString();
        String region = pool.substring(0, pool.indexOf(':'));
        JsonObject answer = new JsonObject();
        answer.addProperty("IdentityId", region + ":" + UUID.randomUUID());
        send(ex, 200, "application/x-amz-json-1.1", answer.toString());
    }

    /**
     * Any IdentityId, even one that GetId never issued, gets fresh random keys here, and any
     * logins in the request are ignored; Cognito answers ResourceNotFoundException for an unknown
     * identity.
     */
    private void credentials(HttpExchange ex, JsonObject request) throws IOException {
        JsonObject creds = new JsonObject();
        creds.addProperty("AccessKeyId", "ASIA" + randomText(16, "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"));
        creds.addProperty("SecretKey", randomText(40, null));
        creds.addProperty("SessionToken", randomText(200, null));
        creds.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
        JsonObject answer = new JsonObject();
        answer.addProperty("IdentityId", request.get("IdentityId").getAsString());
        answer.add("Credentials", creds);
        send(ex, 200, "application/x-amz-json-1.1", answer.toString());
    }

    private static String randomText(int length, String alphabet) {
        String chars = alphabet != null ? alphabet
                : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return out.toString();
    }

    // ---- DynamoDB ----

    private void scan(HttpExchange ex, JsonObject request) throws IOException {
        // Only TableName is read here. Every attribute comes back as a string (S), whatever its
        // JSON type in the file. Filters, Limit, ExclusiveStartKey and projections are ignored,
        // and the whole table is returned with no LastEvaluatedKey, unlike DynamoDB, which applies
        // them and pages results at 1 MB.
        File table = new File(data, "dynamodb/" + request.get("TableName").getAsString() + ".json");
        if (!table.isFile()) {
            send(ex, 400, "application/x-amz-json-1.0",
                    "{\"__type\":\"com.amazonaws.dynamodb.v20120810#ResourceNotFoundException\","
                            + "\"message\":\"Requested resource not found\"}");
            return;
        }
        JsonArray items = new JsonArray();
        for (JsonElement row : readJson(table).getAsJsonArray()) {
            JsonObject item = new JsonObject();
            for (String name : row.getAsJsonObject().keySet()) {
                JsonObject value = new JsonObject();
                value.addProperty("S", row.getAsJsonObject().get(name).getAsString());
                item.add(name, value);
            }
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Count", items.size());
        answer.addProperty("ScannedCount", items.size());
        answer.add("Items", items);
        send(ex, 200, "application/x-amz-json-1.0", answer.toString());
    }

    // ---- S3 (path style: /<bucket>/<key>) ----

    private void getObject(HttpExchange ex, String path) throws Exception {
        // Each GET or HEAD is treated as an object fetch. A bucket-only path such as /bucket gets
        // NoSuchKey here, where S3 would list the bucket. Conditional headers such as
        // If-None-Match are ignored, so no 304 is ever sent.
        File file = new File(data, "s3" + path);
        if (path.length() < 2 || path.indexOf('/', 1) < 0 || !file.isFile()) {
            send(ex, 404, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><Key>" + xml(path) + "</Key></Error>");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        StringBuilder etag = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            etag.append(String.format("%02x", b));
        }
        SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("ETag", etag.append('"').toString());
        ex.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(file.lastModified())));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");

        int status = 200;
        int from = 0;
        int to = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            // Only a single bytes=first-[last] range matches. A suffix range such as bytes=-100,
            // which S3 serves as the last 100 bytes, gets 416 here.
            Matcher m = RANGE.matcher(range.trim());
            if (!m.matches() || Long.parseLong(m.group(1)) >= bytes.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>InvalidRange"
                        + "</Code><Message>The requested range is not satisfiable: " + xml(range) + "</Message></Error>");
                return;
            }
            status = 206;
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = (int) Math.min(to, Long.parseLong(m.group(2)));
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        byte[] part = Arrays.copyOfRange(bytes, from, to + 1);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(part.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, part.length);
            ex.getResponseBody().write(part);
        }
    }

    // ---- Lambda: the function SaveAllTheFaceBook and the Facebook page behind it ----

    private void invoke(HttpExchange ex, String function, JsonObject payload) throws IOException {
        if (!"SaveAllTheFaceBook".equals(function)) {
            ex.getResponseHeaders().set("X-Amzn-ErrorType", "ResourceNotFoundException");
            JsonObject error = new JsonObject();
            error.addProperty("Type", "User");
            error.addProperty("message", "Function not found: " + function);
            send(ex, 404, "application/json", error.toString());
            return;
        }
        JsonObject answer = new JsonObject();
        if (!payload.has("user")) {
            ex.getResponseHeaders().set("X-Amz-Function-Error", "Unhandled");
            answer.addProperty("errorMessage", "The payload has no \"user\"");
            send(ex, 200, "application/json", answer.toString());
            return;
        }
        String user = payload.get("user").getAsString();
        File page = new File(data, "facebook/" + user + ".json");
        if (!page.isFile()) {
            answer.addProperty("error", "Page " + user + " not found");
            send(ex, 200, "application/json", answer.toString());
            return;
        }
        JsonObject pageData = readJson(page).getAsJsonObject();
        JsonObject body = new JsonObject();
        if (pageData.has("error")) {
            body.add("error", pageData.get("error"));
        } else {
            String[] fields = payload.has("fields") ? payload.get("fields").getAsString().split(",") : null;
            JsonArray posts = new JsonArray();
            for (JsonElement element : pageData.getAsJsonArray("posts")) {
                JsonObject post = element.getAsJsonObject();
                JsonObject reduced = fields == null ? post : new JsonObject();
                for (int i = 0; fields != null && i < fields.length; i++) {
                    if (post.has(fields[i].trim())) {
                        reduced.add(fields[i].trim(), post.get(fields[i].trim()));
                    }
                }
                posts.add(reduced);
            }
            body.add("data", posts);
        }
        answer.addProperty("body", GSON.toJson(body));
        send(ex, 200, "application/json", answer.toString());
    }

    // ---- helpers ----

    private static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A 400 error; XML for S3-style requests (GET/HEAD), JSON otherwise. */
    private static void error(HttpExchange ex, String type, String message) throws IOException {
        if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
            send(ex, 400, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + type
                    + "</Code><Message>" + xml(message) + "</Message></Error>");
            return;
        }
        JsonObject error = new JsonObject();
        error.addProperty("__type", type);
        error.addProperty("message", message);
        send(ex, 400, "application/json", error.toString());
    }

    private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
