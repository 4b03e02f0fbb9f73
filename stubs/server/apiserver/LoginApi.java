package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 注册、登录、退出、改密码和短信验证码。
 * 验证码按手机号和用途（register / find / change / bind）各存一个，用过即作废。
 */
public class LoginApi {

    public static void register(ApiServer s) {
        s.route("api/sms/register", LoginApi::smsRegister);
        s.route("api/sms/find", LoginApi::smsFind);
        s.route("api/sms/change", LoginApi::smsChange);
        s.route("api/sms/check", LoginApi::smsCheck);
        s.route("api/login/login", LoginApi::login);
        s.route("api/login/register", LoginApi::registerUser);
        s.route("api/login/password", LoginApi::findPassword);
        s.route("api/login/change", LoginApi::changePassword);
        s.route("api/login/logout", LoginApi::logout);
    }

    /** 登录、注册等答复里的用户（app 读成 UserModel） */
    public static JsonObject loginData(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", u.id);
        o.addProperty("username", u.member_name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("api_token", u.api_token);
        o.addProperty("phone_bind", u.phone.isEmpty() ? "0" : "1");
        o.addProperty("wechat_bind", u.openid.isEmpty() ? "0" : "1");
        return o;
    }

    static String phone(Req req) {
        String phone = req.need("phone", "手机号不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw new Refused("手机号格式不正确");
        }
        return phone;
    }

    static String password(Req req) {
        String pwd = req.need("password", "密码不能为空");
        if (pwd.length() < 6) {
            throw new Refused("密码不能少于6位");
        }
        return pwd;
    }

    static void checkCode(Req req, String kind, String phone) {
        String code = req.need("captcha", "验证码不能为空");
        if (!req.store.checkSms(kind, phone, code)) {
            throw new Refused("验证码错误或者已经失效");
        }
    }

    // ---------- 短信 ----------

    static JsonElement smsRegister(Req req) {
        String phone = phone(req);
        if (req.store.userByPhone(phone) != null) {
            throw new Refused("该手机号已注册");
        }
        req.store.sendSms("register", phone);
        return ApiServer.ok("验证码已发送", null);
    }

    static JsonElement smsFind(Req req) {
        String phone = phone(req);
        if (req.store.userByPhone(phone) == null) {
            throw new Refused("该手机号未注册");
        }
        req.store.sendSms("find", phone);
        return ApiServer.ok("验证码已发送", null);
    }

    static JsonElement smsChange(Req req) {
        Store.User u = req.requireUser();
        String phone = phone(req);
        if (!phone.equals(u.phone)) {
            throw new Refused("手机号与当前账号不一致");
        }
        req.store.sendSms("change", phone);
        return ApiServer.ok("验证码已发送", null);
    }

    /** 只查验证码对不对（不作废）：data.check "1" 对，"0" 错。type 6 = 修改密码 */
    static JsonElement smsCheck(Req req) {
        req.requireUser();
        String phone = phone(req);
        String kind = "change";
        String code = req.need("captcha", "验证码不能为空");
        JsonObject data = new JsonObject();
        data.addProperty("check", req.store.checkSms(kind, phone, code) ? "1" : "0");
        return ApiServer.ok(data);
    }

    // ---------- 账号 ----------

    static JsonElement login(Req req) {
        String phone = phone(req);
        String pwd = req.need("password", "密码不能为空");
        Store.User u = req.store.userByPhone(phone);
        if (u == null) {
            throw new Refused("该手机号未注册");
        }
        if (!u.password.equals(pwd)) {
            throw new Refused("密码错误");
        }
        u.registration_id = req.p("registration_id");
        req.store.issueToken(u);
        return ApiServer.ok("登录成功", loginData(u));
    }

    static JsonElement registerUser(Req req) {
        String phone = phone(req);
        String pwd = password(req);
        if (req.store.userByPhone(phone) != null) {
            throw new Refused("该手机号已注册");
        }
        checkCode(req, "register", phone);
        req.store.dropSms("register", phone);
        Store.User u = req.store.addUser(phone, pwd);
        u.registration_id = req.p("registration_id");
        req.store.issueToken(u);
        return ApiServer.ok("注册成功", loginData(u));
    }

    /** 忘记密码：用 find 验证码重设 */
    static JsonElement findPassword(Req req) {
        String phone = phone(req);
        String pwd = password(req);
        Store.User u = req.store.userByPhone(phone);
        if (u == null) {
            throw new Refused("该手机号未注册");
        }
        checkCode(req, "find", phone);
        req.store.dropSms("find", phone);
        u.password = pwd;
        return ApiServer.ok("密码修改成功", null);
    }

    /** 设置里改密码：用 change 验证码 */
    static JsonElement changePassword(Req req) {
        Store.User u = req.requireUser();
        String pwd = password(req);
        checkCode(req, "change", u.phone);
        req.store.dropSms("change", u.phone);
        u.password = pwd;
        return ApiServer.ok("密码修改成功", null);
    }

    static JsonElement logout(Req req) {
        Store.User u = req.requireUser();
        u.api_token = "";
        return ApiServer.ok("退出成功", null);
    }
}
