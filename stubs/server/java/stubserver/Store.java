package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the marking server's database (and the storage behind OSS and the avatar upload):
 * teachers with their passwords and login sessions, marking tasks with their questions and
 * students' papers, the scores, the arbitration and error-paper pools, OSS buckets and objects,
 * and uploaded avatars. Every instance starts from {@code seed.json} and the page images next to
 * it. Callers lock on the instance around each request.
 */
final class Store {

    static final String ARBITRATION = "arbitration";
    static final String ERROR = "error";

    static final class Teacher {
        String uid;
        String username;
        String password;
        String tid;
        String code;
        boolean arbitrator;
        /** Issued at the last login; null before it. */
        String token;
        String time;
    }

    static final class Task {
        String ttId;
        String examId;
        String name;
        String addtime;
        boolean open;
        List<String> teachers = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
    }

    static final class Question {
        Task task;
        String order;
        String orderName;
        String isBlank;
        String isDouble;
        int type;
        /** Sub-question order to full mark, in sheet order. */
        Map<String, String> subs = new LinkedHashMap<>();
        List<Paper> papers = new ArrayList<>();
    }

    static final class Paper {
        Question question;
        int pid;
        String uid;
        List<String> pages = new ArrayList<>();
        /** {@link #ARBITRATION}, {@link #ERROR} or null. */
        String pool;
        /** Sub-question order to score; null while unscored. */
        Map<String, String> scores;
        String scoredBy;
        String scoredAt;
        boolean arbitrated;
        /** is_sign of the last score upload (1: an annotated page was uploaded first). */
        String sign;
        /** Test hook: its page images answer 404. */
        boolean unloadable;
    }

    final int batchSize;
    final JsonObject version;
    final List<Teacher> teachers = new ArrayList<>();
    final List<Task> tasks = new ArrayList<>();
    final Map<String, Map<String, byte[]>> buckets = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    Store() throws IOException {
        JsonObject seed = JsonParser.parseString(new String(readData("seed.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        batchSize = seed.get("batch_size").getAsInt();
        version = seed.getAsJsonObject("version");
        for (JsonElement e : seed.getAsJsonArray("teachers")) {
            JsonObject o = e.getAsJsonObject();
            Teacher t = new Teacher();
            t.uid = o.get("uid").getAsString();
            t.username = o.get("username").getAsString();
            t.password = o.get("password").getAsString();
            t.tid = o.get("tid").getAsString();
            t.code = o.get("code").getAsString();
            t.arbitrator = o.get("arbitrator").getAsBoolean();
            teachers.add(t);
        }
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject o = e.getAsJsonObject();
            Task task = new Task();
            task.ttId = o.get("tt_id").getAsString();
            task.examId = o.get("exam_id").getAsString();
            task.name = o.get("name").getAsString();
            task.addtime = o.get("addtime").getAsString();
            task.open = o.get("open").getAsBoolean();
            for (JsonElement uid : o.getAsJsonArray("teachers")) {
                task.teachers.add(uid.getAsString());
            }
            for (JsonElement qe : o.getAsJsonArray("questions")) {
                task.questions.add(question(task, qe.getAsJsonObject()));
            }
            tasks.add(task);
        }
    }

    private static Question question(Task task, JsonObject o) {
        Question q = new Question();
        q.task = task;
        q.order = o.get("order").getAsString();
        q.orderName = o.get("order_name").getAsString();
        q.isBlank = o.get("is_blank").getAsString();
        q.isDouble = o.get("is_double").getAsString();
        q.type = o.get("type").getAsInt();
        for (JsonElement s : o.getAsJsonArray("subs")) {
            q.subs.put(s.getAsJsonObject().get("order").getAsString(), s.getAsJsonObject().get("score").getAsString());
        }
        for (JsonElement pe : o.getAsJsonArray("papers")) {
            JsonObject po = pe.getAsJsonObject();
            Paper p = new Paper();
            p.question = q;
            p.pid = po.get("pid").getAsInt();
            p.uid = po.get("uid").getAsString();
            for (JsonElement page : po.getAsJsonArray("pages")) {
                p.pages.add(page.getAsString());
            }
            p.pool = po.has("pool") ? po.get("pool").getAsString() : null;
            if (po.has("scores")) {
                p.scores = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> s : po.getAsJsonObject("scores").entrySet()) {
                    p.scores.put(s.getKey(), s.getValue().getAsString());
                }
                p.scoredBy = po.get("scored_by").getAsString();
                p.scoredAt = po.get("scored_at").getAsString();
                p.arbitrated = po.has("arbitrated") && po.get("arbitrated").getAsBoolean();
            }
            q.papers.add(p);
        }
        return q;
    }

    /** A file of the data folder: from the class path, else from stubs/server/data under the working directory. */
    static byte[] readData(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream("/" + name);
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/data", name));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    byte[] file(String name) throws IOException {
        byte[] bytes = files.get(name);
        if (bytes == null) {
            bytes = readData(name);
            files.put(name, bytes);
        }
        return bytes;
    }

    Teacher teacherByName(String username) {
        for (Teacher t : teachers) {
            if (t.username.equals(username)) {
                return t;
            }
        }
        return null;
    }

    /** Checks the password and issues a new session, which replaces the teacher's previous one. */
    Teacher login(String username, String password) {
        Teacher t = teacherByName(username);
        if (t == null || !t.password.equals(password)) {
            return null;
        }
        t.token = UUID.randomUUID().toString().replace("-", "");
        t.time = String.valueOf(System.currentTimeMillis() / 1000);
        return t;
    }

    /**
     * The teacher whose current session signed this {@code Authorization} header, or null. The
     * header is {@code kzb-pj-v1/<code>/android/<time>/<nonce>/<tid>/<sign>}, sign being the MD5
     * the app computes over its login values and nonce.
     */
    Teacher signer(String header) {
        if (header == null) {
            return null;
        }
        String[] p = header.split("/");
        if (p.length != 7 || !"kzb-pj-v1".equals(p[0]) || !"android".equals(p[2])) {
            return null;
        }
        for (Teacher t : teachers) {
            if (t.tid.equals(p[5]) && t.token != null && t.code.equals(p[1]) && t.time.equals(p[3])) {
                String sign = md5("app_type" + "android" + "code" + t.code + "noncestr" + p[4] + "tid" + t.tid
                        + "timestamp" + t.time + "token" + t.token + "kzb");
                return sign.equals(p[6]) ? t : null;
            }
        }
        return null;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    Question question(String ttId, String order) {
        for (Task task : tasks) {
            if (task.ttId.equals(ttId)) {
                for (Question q : task.questions) {
                    if (q.order.equals(order)) {
                        return q;
                    }
                }
            }
        }
        return null;
    }

    /** The paper of student {@code suid} for that question; {@code pid} must match when given. */
    Paper paper(String ttId, String order, String suid, String pid) {
        Question q = question(ttId, order);
        if (q == null) {
            return null;
        }
        for (Paper p : q.papers) {
            if (p.uid.equals(suid) && (pid == null || pid.equals(String.valueOf(p.pid)))) {
                return p;
            }
        }
        return null;
    }

    Paper paper(int pid) {
        for (Task task : tasks) {
            for (Question q : task.questions) {
                for (Paper p : q.papers) {
                    if (p.pid == pid) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /** Sum of a score map, as the app shows it ("14", "7.5"). */
    static String total(Map<String, String> scores) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String s : scores.values()) {
            sum = sum.add(new BigDecimal(s));
        }
        return plain(sum);
    }

    static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }
}
