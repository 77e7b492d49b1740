/*
 * Answers the app's API and avatar-upload posts from the in-memory Store. handle turns away
 * anything but POST with 405, reads the body and, holding the Store's lock, has answer pick a
 * method by path; a null answer becomes 404. The form field info is parsed into JSON, each method
 * reads or changes Store papers and teachers, and ok or error wraps the result in the
 * err_code/msg/data envelope. Changes live only in that Store, so they last until StubServer.start
 * builds a fresh one from the seed.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's server at {@code http://api.example/} (the paths of {@code api/Api.java})
 * and for the avatar upload host {@code http://upload.example/}. Requests are form posts with one
 * field {@code info} holding JSON (the avatar upload is multipart); answers are the envelope
 * {@code {err_code, msg, data}}. Every call but {@code Login/login} and {@code Version/getVersion}
 * must carry the {@code Authorization} header signed with the token of the teacher's current
 * login, else {@code err_code 1002}.
 */
final class ApiHandler {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final String pageBase;

    ApiHandler(Store store, String pageBase) {
        this.store = store;
        this.pageBase = pageBase;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (!"POST".equals(ex.getRequestMethod())) {
            StubServer.send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        byte[] body = StubServer.readBody(ex);
        JsonObject reply;
        // The lock is the same one the StubServer accessors take, so a test never reads a paper
        // halfway through an update.
        synchronized (store) {
            reply = answer(path, ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestHeaders().getFirst("Authorization"), body);
        }
        if (reply == null) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String path, String contentType, String authorization, byte[] body) {
        if ("My/uploadAvatar".equals(path)) {
            Store.Teacher t = store.signer(authorization);
            return t == null ? staleLogin() : uploadAvatar(contentType, body);
        }
        JsonObject info = info(body);
        if ("Login/login".equals(path)) {
            return login(info);
        }
        if ("Version/getVersion".equals(path)) {
            return version();
        }
        Store.Teacher t = store.signer(authorization);
        switch (path) {
            case "Login/changePwd":
                return t == null ? staleLogin() : changePwd(t, info);
            case "Yue/testlist":
                return t == null ? staleLogin() : testlist(t);
            case "Yue/getque":
                return t == null ? staleLogin() : getque(t, info);
            case "Yue/gettu":
                return t == null ? staleLogin() : gettu(info);
            case "Yue/getscore":
                return t == null ? staleLogin() : getscore(t, info);
            case "Yue/Arbitration":
                return t == null ? staleLogin() : toPool(info, Store.ARBITRATION, "加入仲裁成功");
            case "Yue/errPaper":
                return t == null ? staleLogin() : toPool(info, Store.ERROR, "成功加入错误试卷");
            case "Yue/getReturns":
                return t == null ? staleLogin() : getReturns(t, info);
            default:
                return null;
        }
    }

    private static JsonObject info(byte[] body) {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "info".equals(pair.substring(0, eq))) {
                try {
                    return JsonParser.parseString(URLDecoder.decode(pair.substring(eq + 1), "UTF-8")).getAsJsonObject();
                } catch (Exception e) {
                    return new JsonObject();
                }
            }
        }
        return new JsonObject();
    }

    private static String str(JsonObject info, String key) {
        JsonElement e = info.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("err_code", 0);
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(String data) {
        return ok(GSON.toJsonTree(data));
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err_code", code);
        o.addProperty("msg", msg);
        o.addProperty("data", "");
        return o;
    }

    private static JsonObject staleLogin() {
        return error(1002, "登录已失效,请重新登录");
    }

    private JsonObject login(JsonObject info) {
        Store.Teacher t = store.login(str(info, "username"), str(info, "password"));
        if (t == null) {
            return error(1, "账号或密码错误");
        }
        JsonObject d = new JsonObject();
        d.addProperty("uid", t.uid);
        d.addProperty("username", t.username);
        d.addProperty("code", t.code);
        d.addProperty("time", t.time);
        d.addProperty("tid", t.tid);
        d.addProperty("token", t.token);
        return ok(d);
    }

    private JsonObject version() {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"version", "version_name", "content", "url", "file_size"}) {
            d.add(key, store.version.get(key));
        }
        return ok(d);
    }

    private JsonObject changePwd(Store.Teacher t, JsonObject info) {
        if (!t.password.equals(str(info, "old_pwd"))) {
            return error(1, "原密码错误");
        }
        t.password = str(info, "new_pwd");
        return ok("密码修改成功");
    }

    /** The teacher's tasks: finish0 not yet open, finish2 every paper scored, finish1 the rest. */
    private JsonObject testlist(Store.Teacher t) {
        JsonArray[] groups = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (Store.Task task : store.tasks) {
            if (!task.teachers.contains(t.uid)) {
                continue;
            }
            boolean done = true;
            for (Store.Question q : task.questions) {
                for (Store.Paper p : q.papers) {
                    done &= p.scores != null;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", task.name);
            item.addProperty("addtime", task.addtime);
            item.addProperty("tt_id", task.ttId);
            item.addProperty("exam_id", task.examId);
            groups[!task.open ? 0 : done ? 2 : 1].add(item);
        }
        JsonObject d = new JsonObject();
        d.add("finish0", groups[0]);
        d.add("finish1", groups[1]);
        d.add("finish2", groups[2]);
        return ok(d);
    }

    private JsonObject getque(Store.Teacher t, JsonObject info) {
        JsonArray list = new JsonArray();
        for (Store.Task task : store.tasks) {
            if (!task.ttId.equals(str(info, "tt_id"))) {
                continue;
            }
            for (Store.Question q : task.questions) {
                int marked = 0;
                int arbitrated = 0;
                int inArbitration = 0;
                int mine = 0;
                int errors = 0;
                for (Store.Paper p : q.papers) {
                    if (Store.ERROR.equals(p.pool)) {
                        errors++;
                    } else if (Store.ARBITRATION.equals(p.pool)) {
                        inArbitration++;
                    } else if (p.scores != null) {
                        if (p.arbitrated) {
                            arbitrated++;
                        } else {
                            marked++;
                        }
                    }
                    if (p.scores != null && t.uid.equals(p.scoredBy)) {
                        mine++;
                    }
                }
                BigDecimal full = BigDecimal.ZERO;
                for (String s : q.subs.values()) {
                    full = full.add(new BigDecimal(s));
                }
                JsonObject o = new JsonObject();
                o.addProperty("tt_id", task.ttId);
                o.addProperty("order", q.order);
                o.addProperty("order_name", q.orderName);
                o.addProperty("type", t.arbitrator ? 1 : 0);
                o.addProperty("is_zc", t.arbitrator ? 1 : 0);
                o.addProperty("is_double", q.isDouble);
                o.addProperty("is_blank", q.isBlank);
                o.addProperty("score", Store.plain(full));
                o.addProperty("subjective", "1");
                o.addProperty("all_count", String.valueOf(q.papers.size()));
                o.addProperty("pt_num", String.valueOf(marked));
                o.addProperty("zc_count", String.valueOf(arbitrated));
                o.addProperty("zc_num", String.valueOf(inArbitration));
                o.addProperty("i_num", String.valueOf(mine));
                o.addProperty("is_err_count", String.valueOf(errors));
                list.add(o);
            }
        }
        return ok(list);
    }

    /** The next papers not yet scored and in no pool, or those of the arbitration pool. */
    private JsonObject gettu(JsonObject info) {
        Store.Question q = store.question(str(info, "tt_id"), str(info, "order"));
        if (q == null) {
            return error(1, "题目不存在");
        }
        boolean arbitration = "1".equals(str(info, "is_arbitration"));
        JsonArray batch = new JsonArray();
        for (Store.Paper p : q.papers) {
            boolean due = arbitration ? Store.ARBITRATION.equals(p.pool) : p.pool == null && p.scores == null;
            // The batch size comes from batch_size in seed.json, not from the request.
            if (due && batch.size() < store.batchSize) {
                JsonArray score = new JsonArray();
                for (Map.Entry<String, String> s : q.subs.entrySet()) {
                    JsonObject so = new JsonObject();
                    so.addProperty("order", s.getKey());
                    so.addProperty("score", s.getValue());
                    score.add(so);
                }
                JsonObject o = new JsonObject();
                o.addProperty("uid", p.uid);
                o.addProperty("pid", p.pid);
                o.addProperty("type", q.type);
                o.addProperty("is_arbitration", arbitration ? "1" : "0");
                o.addProperty("order", q.order);
                o.addProperty("order_name", q.orderName);
                o.addProperty("is_double", q.isDouble);
                o.add("allpath", Store.strings(pages(p)));
                o.add("score", score);
                batch.add(o);
            }
        }
        if (batch.size() == 0) {
            return error(101, arbitration ? "暂无仲裁试卷" : "已全部批阅完成");
        }
        return ok(batch);
    }

    /** Page URLs: {@code <pageBase>images/<exam_id>/<tt_id>_<order>/<pid>_<n>.png}. */
    private List<String> pages(Store.Paper p) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= p.pages.size(); i++) {
            urls.add(pageBase + "images/" + p.question.task.examId + "/" + p.question.task.ttId + "_" + p.question.order
                    + "/" + p.pid + "_" + i + ".png");
        }
        return urls;
    }

    private JsonObject getscore(Store.Teacher t, JsonObject info) {
        Store.Paper p = store.paper(str(info, "tt_id"), str(info, "order"), str(info, "suid"), str(info, "pid"));
        if (p == null) {
            return error(1, "试卷不存在");
        }
        if (!p.question.task.examId.equals(str(info, "exam_id")) || !t.uid.equals(str(info, "tuid"))) {
            return error(1, "考试或阅卷老师不符");
        }
        JsonElement given = info.get("score");
        if (given == null || !given.isJsonArray()) {
            return error(1, "分数格式错误");
        }
        Map<String, String> scores = new LinkedHashMap<>();
        for (JsonElement e : given.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            scores.put(s.get("order").getAsString(), Store.plain(new BigDecimal(s.get("score").getAsString())));
        }
        // arbitrated is only ever set here, never cleared, so a paper scored once out of the
        // arbitration pool keeps counting under zc_count even if it is pooled and scored again.
        p.arbitrated |= Store.ARBITRATION.equals(p.pool);
        p.pool = null;
        p.scores = scores;
        p.scoredBy = t.uid;
        p.sign = str(info, "is_sign");
        p.scoredAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return ok("评分成功");
    }

    /** Moves the paper out of the scored papers into the arbitration or the error-paper pool. */
    private JsonObject toPool(JsonObject info, String pool, String done) {
        Store.Paper p = store.paper(str(info, "tt_id"), str(info, "order"), str(info, "suid"), str(info, "pid"));
        if (p == null) {
            return error(1, "试卷不存在");
        }
        p.pool = pool;
        p.scores = null;
        p.scoredBy = null;
        p.scoredAt = null;
        return ok(done);
    }

    private JsonObject getReturns(Store.Teacher t, JsonObject info) {
        Store.Question q = store.question(str(info, "tt_id"), str(info, "order"));
        if (q == null) {
            return error(1, "题目不存在");
        }
        JsonArray list = new JsonArray();
        for (Store.Paper p : q.papers) {
            if (p.scores == null || !t.uid.equals(p.scoredBy)) {
                continue;
            }
            JsonArray orders = new JsonArray();
            for (Map.Entry<String, String> s : p.scores.entrySet()) {
                JsonObject so = new JsonObject();
                so.addProperty("ord", s.getKey());
                so.addProperty("score", new BigDecimal(s.getValue()));
                String max = q.subs.get(s.getKey());
                so.addProperty("score_max", new BigDecimal(max == null ? "0" : max));
                orders.add(so);
            }
            JsonObject o = new JsonObject();
            o.addProperty("is_blank", Integer.parseInt(q.isBlank));
            o.addProperty("order", q.order);
            o.addProperty("score", Store.total(p.scores));
            o.add("allpath", Store.strings(pages(p)));
            o.addProperty("uid", Integer.parseInt(p.uid));
            o.addProperty("times", p.scoredAt);
            o.addProperty("pftime1", p.scoredAt);
            o.add("orders_scores", orders);
            o.addProperty("pid", p.pid);
            list.add(o);
        }
        return ok(list);
    }

    /** Multipart with a text part {@code uid} and a file part {@code avatar}; the file is kept per uid. */
    private JsonObject uploadAvatar(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return error(1, "上传格式错误");
        }
        Map<String, byte[]> parts = multipart(body, contentType.substring(b + "boundary=".length()));
        byte[] uid = parts.get("uid");
        byte[] avatar = parts.get("avatar");
        if (uid == null || avatar == null) {
            return error(1, "上传格式错误");
        }
        store.avatars.put(new String(uid, StandardCharsets.UTF_8), avatar);
        return ok("头像上传成功");
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            // The +2 skips the CRLF that follows each delimiter; the closing delimiter finds no
            // later one, so the loop ends there.
            int head = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, head);
            int headEnd = indexOf(body, blank, head);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String headers = new String(body, head, headEnd - head, StandardCharsets.UTF_8);
            int n = headers.indexOf(" name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 7, headers.indexOf('"', n + 7));
                // next - 2 drops the CRLF that precedes the following delimiter, so the part holds
                // exactly the sent bytes.
                parts.put(name, Arrays.copyOfRange(body, headEnd + blank.length, next - 2));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
