package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

/**
 * Stands in, on 127.0.0.1 port 80, for every server the app talks to: its API server
 * ({@code api.example}), the avatar upload host ({@code upload.example}), the host of the page
 * images and the update download ({@code static.example}) and Aliyun OSS
 * ({@code <bucket>.oss-cn-beijing.aliyuncs.com}). It tells them apart by the Host header;
 * {@code stubs/hosts} maps those names to 127.0.0.1 for the JVM. State starts fresh from
 * {@code seed.json} on every {@link #start()}; tests read what was stored through the accessors.
 */
public final class StubServer {

    static final String API_HOST = "api.example";
    static final String UPLOAD_HOST = "upload.example";
    static final String PAGE_HOST = "static.example";

    private static StubServer running;

    private final Store store;
    private final HttpServer http;
    private final ExecutorService workers;
    private final ApiHandler api;
    private final OssHandler oss;

    private StubServer() throws IOException {
        store = new Store();
        api = new ApiHandler(store, "http://" + PAGE_HOST + "/");
        oss = new OssHandler(store);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        http.setExecutor(workers);
        http.createContext("/", this::route);
    }

    /** The loopback address the hosts file points at (127.0.0.1 unless a parallel build picks another). */
    private static final String ADDRESS = System.getProperty("stubserver.address", "127.0.0.1");

    /** Starts a server with fresh state from the seed, stopping one this JVM already runs. */
    public static synchronized StubServer start() {
        if (running != null) {
            running.stop();
        }
        try {
            running = new StubServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        running.http.start();
        return running;
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            workers.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server listening on " + ADDRESS + ":80");
    }

    /** Sub-question order to score (e.g. "3", "3.5") of a paper, or null while it is unscored. */
    public Map<String, String> scoresOf(int pid) {
        synchronized (store) {
            Store.Paper p = store.paper(pid);
            return p == null || p.scores == null ? null : new LinkedHashMap<>(p.scores);
        }
    }

    /** "arbitration" or "error" when the paper is in that pool, else null. */
    public String poolOf(int pid) {
        synchronized (store) {
            Store.Paper p = store.paper(pid);
            return p == null ? null : p.pool;
        }
    }

    /** is_sign sent with the paper's last score ("0" or "1"), or null before one. */
    public String signOf(int pid) {
        synchronized (store) {
            Store.Paper p = store.paper(pid);
            return p == null ? null : p.sign;
        }
    }

    /** Test hook: from now on the paper's page images can't be loaded (404). */
    public void makePagesUnloadable(int pid) {
        synchronized (store) {
            store.paper(pid).unloadable = true;
        }
    }

    /** Test hook: the paper's page images become these files of the data folder's pages/. */
    public void setPages(int pid, String... pages) {
        synchronized (store) {
            store.paper(pid).pages = new ArrayList<>(Arrays.asList(pages));
        }
    }

    /** Test hook: the question loses all its papers, so its all_count is "0". */
    public void removePapers(String ttId, String order) {
        synchronized (store) {
            store.question(ttId, order).papers.clear();
        }
    }

    /** Test hook: the bucket exists already, empty (as after an earlier day's marking). */
    public void createBucket(String bucket) {
        synchronized (store) {
            store.buckets.put(bucket, new HashMap<String, byte[]>());
        }
    }

    public byte[] uploadedObject(String bucket, String key) {
        synchronized (store) {
            Map<String, byte[]> objects = store.buckets.get(bucket);
            return objects == null ? null : objects.get(key);
        }
    }

    public byte[] avatarOf(String uid) {
        synchronized (store) {
            return store.avatars.get(uid);
        }
    }

    public String passwordOf(String username) {
        synchronized (store) {
            Store.Teacher t = store.teacherByName(username);
            return t == null ? null : t.password;
        }
    }

    /** The token of the teacher's current login, or null before the first one. */
    public String tokenOf(String username) {
        synchronized (store) {
            Store.Teacher t = store.teacherByName(username);
            return t == null ? null : t.token;
        }
    }

    /** Test hook: from now on {@code Version/getVersion} answers this version (the app's versionCode is 1). */
    public void setVersion(String version) {
        synchronized (store) {
            store.version.addProperty("version", version);
        }
    }

    /** Test hook: the next score upload (Yue/getscore) is refused with this error; later ones are taken as usual. */
    public void failNextScore(int code, String msg) {
        interceptNext(ex -> ex.getRequestURI().getPath().equals("/Yue/getscore"), ex -> {
            readBody(ex);
            send(ex, 200, "application/json; charset=utf-8", ("{\"err_code\":" + code + ",\"msg\":\"" + msg
                    + "\",\"data\":\"\"}").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Test hook: the next request to this API path (e.g. "Yue/gettu") is answered only once the returned latch is counted down. */
    public CountDownLatch holdNext(String path) {
        CountDownLatch release = new CountDownLatch(1);
        interceptNext(ex -> ex.getRequestURI().getPath().equals("/" + path), ex -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            route(ex);
        });
        return release;
    }

    /** Test hook: the next OSS put of an object whose key ends so is refused (403 AccessDenied) after the given delay; later ones are stored. */
    public void failNextPut(String keyEnd, long delayMillis) {
        interceptNext(ex -> String.valueOf(ex.getRequestHeaders().getFirst("Host")).contains(OssHandler.ENDPOINT_HOST)
                && "PUT".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().endsWith(keyEnd), ex -> {
            readBody(ex);
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            OssHandler.error(ex, 403, "AccessDenied", "Refused.");
        });
    }

    /**
     * The first request that matches gets answer instead of the usual routing; all others are
     * routed as usual. A later call replaces an earlier one that has not matched yet.
     */
    private void interceptNext(Predicate<HttpExchange> matches, HttpHandler answer) {
        AtomicBoolean pending = new AtomicBoolean(true);
        http.removeContext("/");
        http.createContext("/", ex -> {
            if (matches.test(ex) && pending.getAndSet(false)) {
                answer.handle(ex);
            } else {
                route(ex);
            }
        });
    }

    private void route(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
            if (host.equals(API_HOST) || host.equals(UPLOAD_HOST)) {
                api.handle(ex);
            } else if (host.endsWith(OssHandler.ENDPOINT_HOST)) {
                oss.handle(ex, host);
            } else if (host.equals(PAGE_HOST) && "GET".equals(ex.getRequestMethod())) {
                byte[] file = pageFile(ex.getRequestURI().getPath());
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, ex.getRequestURI().getPath().endsWith(".png")
                            ? "image/png" : "application/vnd.android.package-archive", file);
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    /**
     * {@code /images/<exam_id>/<tt_id>_<order>/<pid>_<n>.png} is page n of that paper;
     * the path of the version's {@code url} is the update file.
     */
    private byte[] pageFile(String path) throws IOException {
        synchronized (store) {
            if (path.equals(URI.create(store.version.get("url").getAsString()).getPath())) {
                return store.file(store.version.get("file").getAsString());
            }
            String[] parts = path.split("/");
            if (parts.length != 5 || !"images".equals(parts[1]) || !parts[4].matches("\\d+_\\d+\\.png")) {
                return null;
            }
            String[] name = parts[4].substring(0, parts[4].length() - 4).split("_");
            Store.Paper p = store.paper(Integer.parseInt(name[0]));
            int page = Integer.parseInt(name[1]);
            if (p == null || p.unloadable || page < 1 || page > p.pages.size()
                    || !parts[3].equals(p.question.task.ttId + "_" + p.question.order)) {
                return null;
            }
            return store.file("pages/" + p.pages.get(page - 1));
        }
    }

    static byte[] readBody(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
