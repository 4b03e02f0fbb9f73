/*
 * Serves the app's API paths from a Store over HTTP on a free loopback port. start binds port 0,
 * runs exchanges on four daemon threads and, when qcdk.cos_dir is unset, creates a temporary
 * upload folder and sets the property; stop undoes both. Module classes register handlers keyed by
 * the normalize form of the path. serve drops the query and any scheme and host, answers img/ with
 * a generated PNG and cos/ with an uploaded file, and otherwise runs the handler while holding the
 * store's lock. It turns Refused into state 1 and other exceptions into HTTP 500, then rewrites
 * /img/ strings to absolute URLs.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 后台接口的替身：JDK HttpServer，只监听 127.0.0.1 的空闲端口。
 * 答复 {"state":0,"msg":"...","data":...}，拒绝时 {"state":1,"msg":"<原因>"}；
 * 没有的路径答 HTTP 404 {"state":1,"msg":"no such path"}。/img/名字.png 答一张小的纯色 PNG。
 */
public class ApiServer {

    /** 分页大小，同 Contants.PAGESIZE */
    public static final int PAGE_SIZE = 10;

    /** 处理一个路径：返回整个答复（用 ok / fail 生成），或抛 Refused */
    public interface Handler {
        JsonElement handle(Req req) throws Exception;
    }

    /**
     * 各模块登记自己的路径。新模块写一个带 static register(ApiServer) 的类，再在这里加一行。
     */
    private void registerAll() {
        LoginApi.register(this);
        MyApi.register(this);
        HomeApi.register(this);
        MessageApi.register(this);
        SearchApi.register(this);
        MyListApi.register(this);
        VipApi.register(this);
        SpreadApi.register(this);
        LessonApi.register(this);
        ProfileApi.register(this);
        InformationApi.register(this);
        RecommendApi.register(this);
        ActivityApi.register(this);
        LessonOrderApi.register(this);
        TeacherApi.register(this);
        ProblemApi.register(this);
        MasterApi.register(this);
        ReportApi.register(this);
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;
    /** 对象存储替身放上传文件的目录（System 属性 qcdk.cos_dir）；没设时 start 建一个临时目录并设上 */
    private File cosDir;
    private boolean ownCosDir;

    private ApiServer(Store store) {
        this.store = store;
        registerAll();
    }

    /** 读 seed.json，在空闲端口启动 */
    public static ApiServer start() {
        return start(Store.load());
    }

    public static ApiServer start(Store store) {
        ApiServer s = new ApiServer(store);
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1", e);
        }
        s.executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort();
        String dir = System.getProperty("qcdk.cos_dir");
        if (dir == null || dir.isEmpty()) {
            try {
                s.cosDir = Files.createTempDirectory("qcdk-cos").toFile();
            } catch (IOException e) {
                throw new IllegalStateException("cannot create the upload folder", e);
            }
            s.ownCosDir = true;
            System.setProperty("qcdk.cos_dir", s.cosDir.getAbsolutePath());
        } else {
            s.cosDir = new File(dir);
        }
        return s;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    /** 最近一次发给 phone 的短信验证码 */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCode(phone);
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        if (ownCosDir) {
            System.clearProperty("qcdk.cos_dir");
            deleteTree(cosDir);
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /** 登记一个路径（开头的 '/' 可有可无） */
    public void route(String path, Handler handler) {
        routes.put(normalize(path), handler);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    // ---------- 分发 ----------

    private void serve(HttpExchange ex) throws IOException {
        try {
            // 不用 URI.getPath()：它把 "//api/..." 的 "api" 当成主机名
            String target = ex.getRequestURI().toString();
            String query = null;
            int q = target.indexOf('?');
            if (q >= 0) {
                query = target.substring(q + 1);
                target = target.substring(0, q);
            }
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "" : target.substring(slash);
            }
            String path = normalize(target);
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path.substring(4)));
                return;
            }
            if (path.startsWith("cos/")) {
                sendUpload(ex, path.substring(4));
                return;
            }
            String body = readAll(ex.getRequestBody());
            JsonElement answer;
            int code = 200;
            Handler h = routes.get(path);
            if (h == null) {
                answer = fail("no such path");
                code = 404;
            } else {
                Req req = new Req(ex.getRequestMethod(), path, query,
                        ex.getRequestHeaders().getFirst("Content-Type"), body, store);
                req.headers = ex.getRequestHeaders();
                synchronized (store) {
                    try {
                        answer = h.handle(req);
                    } catch (Refused r) {
                        answer = fail(r.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        answer = fail("服务器错误: " + e);
                        code = 500;
                    }
                }
            }
            answer = expandImages(answer, baseUrl);
            send(ex, code, "application/json; charset=utf-8", Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** GET /cos/<key>：对象存储替身存下的文件 */
    private void sendUpload(HttpExchange ex, String key) throws IOException {
        File file = new File(cosDir, key);
        if (key.contains("..") || !file.isFile()) {
            send(ex, 404, "application/json; charset=utf-8",
                    Store.GSON.toJson(fail("no such file")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = key.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    // ---------- 答复 ----------

    public static JsonObject ok(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", 0);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", json(data));
        }
        return o;
    }

    public static JsonObject ok(Object data) {
        return ok("请求成功", data);
    }

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("state", 1);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonElement json(Object data) {
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        return Store.GSON.toJsonTree(data);
    }

    /**
     * 分页：page 从 1 起，每页 10 条。
     * 答成 {"total":n,"per_page":10,"current_page":p,"last_page":m,"data":[...]}
     */
    public static JsonObject page(List<? extends JsonElement> all, Req req) {
        int page = Math.max(1, req.i("page", 1));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        JsonArray arr = new JsonArray();
        for (JsonElement e : all.subList(from, to)) {
            arr.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.addProperty("per_page", PAGE_SIZE);
        o.addProperty("current_page", page);
        o.addProperty("last_page", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        o.add("data", arr);
        return o;
    }

    // ---------- 图片 ----------

    /** 答复里 "/img/..." 开头的字符串（及 HTML 里的 "/img/...）换成 baseUrl + "/img/..." */
    static JsonElement expandImages(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonPrimitive()) {
            if (e.getAsJsonPrimitive().isString()) {
                String s = e.getAsString();
                if (s.startsWith("/img/")) {
                    return new JsonPrimitive(base + s);
                }
                if (s.contains("\"/img/")) {
                    return new JsonPrimitive(s.replace("\"/img/", "\"" + base + "/img/"));
                }
            }
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(expandImages(x, base));
            }
            return out;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            out.add(en.getKey(), expandImages(en.getValue(), base));
        }
        return out;
    }

    /** 8x8 纯色 PNG，颜色由名字决定 */
    static byte[] png(String name) throws IOException {
        int h = name.hashCode();
        int r = 80 + ((h >> 16) & 0x7f), g = 80 + ((h >> 8) & 0x7f), b = 80 + (h & 0x7f);
        int size = 8;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(z);
        dos.write(raw.toByteArray());
        dos.close();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, size);
        writeInt(ihdr, size);
        ihdr.write(8);  // 位深
        ihdr.write(2);  // RGB
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }

    // ---------- 启动命令 ----------

    /** 启动并一直运行；打印地址，发出的短信验证码也打印在控制台 */
    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start();
        System.out.println("API replacement: " + s.baseUrl());
        Thread.currentThread().join();
    }
}
