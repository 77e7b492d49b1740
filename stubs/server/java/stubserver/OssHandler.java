/*
 * Keeps buckets and objects in memory in the shared store and reads or changes them only under its
 * lock; unlike OSS, it keeps nothing sent with an upload except the bytes, so no Content-Type or
 * user metadata is stored.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stands in for Aliyun OSS at {@code oss-cn-beijing.aliyuncs.com}, addressed virtual-host style
 * ({@code <bucket>.oss-cn-beijing.aliyuncs.com}) as the OSS Android SDK does: PUT on {@code /}
 * creates the bucket (409 BucketAlreadyExists once it exists), PUT on {@code /<key>} stores an object, HEAD and GET read it back. Answers
 * carry the headers the SDK parses (x-oss-request-id, ETag, Content-Length, Last-Modified, Date)
 * and errors the SDK's XML error body. The request signature is only required to be present.
 */
final class OssHandler {

    static final String ENDPOINT_HOST = "oss-cn-beijing.aliyuncs.com";

    private final Store store;
    private final Map<String, Long> modified = new HashMap<>();

    OssHandler(Store store) {
        this.store = store;
    }

    void handle(HttpExchange ex, String host) throws IOException {
        String bucket = host.endsWith("." + ENDPOINT_HOST)
                ? host.substring(0, host.length() - ENDPOINT_HOST.length() - 1) : null;
        String key = ex.getRequestURI().getPath().substring(1);
        String method = ex.getRequestMethod();
        byte[] body = StubServer.readBody(ex);
        Headers h = ex.getResponseHeaders();
        h.set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.US));
        h.set("Date", rfc822(System.currentTimeMillis()));
        if (ex.getRequestHeaders().getFirst("Authorization") == null) {
            error(ex, 403, "AccessDenied", "The request is not signed.");
            return;
        }
        // Requests to the bare endpoint host, such as listing buckets, get 400 in this stub,
        // whereas OSS serves service-level calls there.
        if (bucket == null) {
            error(ex, 400, "InvalidRequest", "Only bucket hosts are served.");
            return;
        }
        byte[] object;
        synchronized (store) {
            Map<String, byte[]> objects = store.buckets.get(bucket);
            if ("PUT".equals(method) && key.isEmpty()) {
                if (objects != null) {
                    error(ex, 409, "BucketAlreadyExists", "The requested bucket name is not available.");
                    return;
                }
                store.buckets.put(bucket, new HashMap<String, byte[]>());
                h.set("Location", "/" + bucket);
                StubServer.send(ex, 200, null, new byte[0]);
                return;
            }
            if (objects == null) {
                error(ex, 404, "NoSuchBucket", "The specified bucket does not exist.");
                return;
            }
            if ("PUT".equals(method) && !key.isEmpty()) {
                objects.put(key, body);
                modified.put(bucket + "/" + key, System.currentTimeMillis());
                h.set("ETag", etag(body));
                StubServer.send(ex, 200, null, new byte[0]);
                return;
            }
            if (!"GET".equals(method) && !"HEAD".equals(method) || key.isEmpty()) {
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
                return;
            }
            object = objects.get(key);
            if (object == null) {
                error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            h.set("ETag", etag(object));
            h.set("Last-Modified", rfc822(modified.get(bucket + "/" + key)));
        }
        // The type is derived from the key's ending (.png, else JPEG), not from the Content-Type
        // sent with the PUT, which OSS would return.
        h.set("Content-Type", key.endsWith(".png") ? "image/png" : "image/jpeg");
        if ("HEAD".equals(method)) {
            h.set("Content-Length", String.valueOf(object.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else {
            StubServer.send(ex, 200, null, object);
        }
    }

    static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + ex.getResponseHeaders().getFirst("x-oss-request-id")
                + "</RequestId>\n  <HostId>" + ex.getRequestHeaders().getFirst("Host") + "</HostId>\n</Error>\n";
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
        } else {
            StubServer.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String etag(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String rfc822(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }
}
