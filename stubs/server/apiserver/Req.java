// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求。参数来自查询串、x-www-form-urlencoded 表单或 JSON 对象，三者合并（后者覆盖前者）。
 */
public class Req {

    public final String method;
    /** 不带开头 '/' 的路径，如 api/login/login */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Store store;
    /** 请求头，由 ApiServer 填入 */
    com.sun.net.httpserver.Headers headers;

    Req(String method, String path, String query, String contentType, String body, Store store) {
        this.method = method;
        this.path = path;
        this.store = store;
        parseForm(query);
        if (body != null && !body.trim().isEmpty()) {
            String ct = contentType == null ? "" : contentType.toLowerCase();
            String t = body.trim();
            if (ct.contains("json") || (!ct.contains("form") && t.startsWith("{"))) {
                parseJson(t);
            } else {
                parseForm(body);
            }
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private void parseJson(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            if (!e.isJsonObject()) {
                return;
            }
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v == null || v.isJsonNull()) {
                    params.put(en.getKey(), "");
                } else if (v.isJsonPrimitive()) {
                    params.put(en.getKey(), v.getAsString());
                } else {
                    params.put(en.getKey(), v.toString());
                }
            }
        } catch (RuntimeException ignored) {
            // 不是 JSON 就当没有参数
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** 请求头的值，没有时 "" */
    public String header(String name) {
        String v = headers == null ? null : headers.getFirst(name);
        return v == null ? "" : v;
    }

    /** 参数值，没有时 "" */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** 整数参数，没有或不是数字时 def */
    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** api_token 对应的用户，没有或无效时 null */
    public Store.User user() {
        return store.userByToken(p("api_token"));
    }

    /** 需要登录的接口：没有有效 api_token 时答 {"state":1,"msg":"请先登录"} */
    public Store.User requireUser() {
        Store.User u = user();
        if (u == null) {
            throw new Refused("请先登录");
        }
        return u;
    }

    /** 必填参数：为空时以 msg 拒绝 */
    public String need(String name, String msg) {
        String v = p(name).trim();
        if (v.isEmpty()) {
            throw new Refused(msg);
        }
        return v;
    }
}
