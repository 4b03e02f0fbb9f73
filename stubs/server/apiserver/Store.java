// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存数据：启动时从 seed.json 读一次。
 * "users" 读成 {@link User}；其余顶层键原样保留：对象数组是表（table），对象是单个设置（obj）。
 * 所有读写都在 ApiServer 分发时对本对象加锁，测试线程改数据时也可 synchronized(store)。
 */
public class Store {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** 用户。字段即 seed.json 里 users 的键，缺的取这里的默认值。 */
    public static class User {
        public String id = "";
        public String phone = "";
        public String password = "";
        public String member_name = "";
        public String avatar = "/img/avatar.png";
        public String api_token = "";
        /** 微信身份，空 = 未绑定微信 */
        public String openid = "";
        public String registration_id = "";
        /** 会员到期时间（秒）；大于当前时间即会员，member_class 为 "2" */
        public long valid_time = 0;
        /** 币（bcc） */
        public int bcc = 0;
        /** 余额（元） */
        public BigDecimal balance = BigDecimal.ZERO;
        public String member_sex = "1";
        public String truename = "";
        public String birthday = "";
        public String company_name = "";
        public String company_ads = "";
        public String duty = "";
        public String notify_lesson = "1";
        public String notify_system = "1";
        /** "0" 未申请答主，"1" 已申请，"2" 已是答主 */
        public String is_master = "0";
        /** 答主时对应 masters 表的 id */
        public String master_id = "";
        /** "1" = 推广员 */
        public String is_share_man = "0";
        /** "1" = 已领过免费会员 */
        public String is_receive_free_vip = "0";
        /** 首页推广员广告已关掉 */
        public boolean shareman_banner_closed = false;
        public String created_at = "";

        public boolean isVip() {
            return valid_time > System.currentTimeMillis() / 1000;
        }

        public String memberClass() {
            return isVip() ? "2" : "1";
        }
    }

    public final List<User> users = new ArrayList<>();
    /** seed.json 的其余顶层键 */
    public final Map<String, JsonElement> data = new LinkedHashMap<>();

    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** 读 System 属性 qcdk.seed 指定的文件，否则 stubs/server/seed.json（相对工作目录） */
    public static Store load() {
        String path = System.getProperty("qcdk.seed", DEFAULT_SEED);
        File file = new File(path);
        try {
            return load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + file.getAbsolutePath(), e);
        }
    }

    public static Store load(String json) {
        Store store = new Store();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("users")) {
                List<User> list = GSON.fromJson(e.getValue(), new TypeToken<List<User>>() {
                }.getType());
                store.users.addAll(list);
            } else {
                store.data.put(e.getKey(), e.getValue());
            }
        }
        return store;
    }

    // ---------- 表与设置 ----------

    /** 名为 name 的对象数组（不存在时建一个空表）。行对象是库里的数据，可直接改；增删行用 insert / delete。 */
    public List<JsonObject> table(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.put(name, e);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : e.getAsJsonArray()) {
            if (item.isJsonObject()) {
                list.add(item.getAsJsonObject());
            }
        }
        return list;
    }

    /** 往表里加一行 */
    public JsonObject insert(String table, JsonObject row) {
        table(table);
        data.get(table).getAsJsonArray().add(row);
        return row;
    }

    /** 从表里删掉满足 key == value 的行，返回删掉的行数 */
    public int delete(String table, String key, String value) {
        table(table);
        JsonArray arr = data.get(table).getAsJsonArray();
        int n = 0;
        for (int i = arr.size() - 1; i >= 0; i--) {
            JsonElement item = arr.get(i);
            if (item.isJsonObject() && value.equals(str(item.getAsJsonObject(), key))) {
                arr.remove(i);
                n++;
            }
        }
        return n;
    }

    /** 表里 key == value 的第一行，没有时 null */
    public JsonObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (value.equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** 表里 key == value 的所有行 */
    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, key))) {
                list.add(row);
            }
        }
        return list;
    }

    /** 表里 idKey 的最大数字 + 1 */
    public String nextId(String table, String idKey) {
        long max = 0;
        for (JsonObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, idKey)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    // ---------- 多个接口共用的记录 ----------

    /**
     * 给 toMemberId 发一条消息（消息中心各分类读它）。type：problem（问答）、lesson_eval（课程评价）、
     * information_eval（评论回复）、information_eval_thumb（点赞）、admin_message（系统消息）。
     * link 是点开消息时要用的数据（msg_link），按对应消息列表界面读取的键填写。
     */
    public JsonObject addMessage(String toMemberId, String type, User from, String body, JsonObject link) {
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId("messages", "id"));
        row.addProperty("member_id", toMemberId);
        row.addProperty("type", type);
        row.addProperty("from_member_id", from == null ? "" : from.id);
        row.addProperty("msg_body", body);
        row.add("msg_link", link == null ? new JsonObject() : link);
        row.addProperty("is_read", "0");
        row.addProperty("created_at", now());
        return insert("messages", row);
    }

    /**
     * 币（bcc）变动：amount 为正是收入、为负是支出，同时改 u.bcc；不够扣时返回 false，什么也不改。
     * type 是账户记录的类型（见 AccountAdapter："3" 购买课程、"4" 购买会员、"problem" 问问扣款…）。
     */
    public boolean changeBcc(User u, int amount, String type, String typeStr, String note, String fromMemberName) {
        if (u.bcc + amount < 0) {
            return false;
        }
        u.bcc += amount;
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId("bcc_records", "id"));
        row.addProperty("member_id", u.id);
        row.addProperty("type", type);
        row.addProperty("type_str", typeStr);
        row.addProperty("price", (amount > 0 ? "+" : "") + amount);
        row.addProperty("note", note);
        row.addProperty("from_member_name", fromMemberName == null ? "" : fromMemberName);
        row.addProperty("settle", "1");
        row.addProperty("created_at", now());
        insert("bcc_records", row);
        return true;
    }

    /** 名为 name 的对象（不存在时建一个空对象） */
    public JsonObject obj(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            data.put(name, e);
        }
        return e.getAsJsonObject();
    }

    /** 取字符串值：缺失或 null 时 ""，数字转成字符串 */
    public static String str(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    /** 取整数值：缺失或不是数字时 def */
    public static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------- 用户 ----------

    public User userById(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (token.equals(u.api_token)) {
                return u;
            }
        }
        return null;
    }

    public User userByOpenid(String openid) {
        if (openid == null || openid.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    /** 新用户：id 递增，昵称默认 "用户" + 手机尾号 */
    public User addUser(String phone, String password) {
        User u = new User();
        long max = 0;
        for (User o : users) {
            try {
                max = Math.max(max, Long.parseLong(o.id));
            } catch (NumberFormatException ignored) {
            }
        }
        u.id = String.valueOf(max + 1);
        u.phone = phone == null ? "" : phone;
        u.password = password == null ? "" : password;
        u.member_name = u.phone.length() >= 4 ? "用户" + u.phone.substring(u.phone.length() - 4) : "用户" + u.id;
        u.created_at = now();
        users.add(u);
        return u;
    }

    /** 发一个新的 api_token（旧的作废） */
    public String issueToken(User u) {
        u.api_token = randomHex(16);
        return u.api_token;
    }

    // ---------- 短信验证码 ----------

    /** 为 phone 生成一个 kind 类（register/find/change/bind）的 6 位验证码，打印到控制台 */
    public String sendSms(String kind, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(kind + "|" + phone, code);
        lastSms.put(phone, code);
        System.out.println("[短信] " + phone + " (" + kind + ") 验证码: " + code);
        return code;
    }

    public boolean checkSms(String kind, String phone, String code) {
        String c = sms.get(kind + "|" + phone);
        return c != null && c.equals(code);
    }

    /** 用过的验证码作废 */
    public void dropSms(String kind, String phone) {
        sms.remove(kind + "|" + phone);
    }

    /** 最近一次发给 phone 的验证码（任何一类），没有时 null。供测试读取。 */
    public String smsCode(String phone) {
        return lastSms.get(phone);
    }

    // ---------- 杂项 ----------

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
