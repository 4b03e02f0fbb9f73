// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 注册、登录、退出、改密码和短信验证码；微信登录、绑定手机号、绑定微信。
 * 验证码按手机号和用途（register / find / change / bind）各存一个，用过即作废。
 * 微信身份就是 openid：新的 openid 登录时建一个没有手机号的用户（phone_bind "0"），由 App 去绑定手机号。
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
        s.route("api/login/wechat", LoginApi::wechat);
        s.route("api/sms/bind", LoginApi::smsBind);
        s.route("api/login/bindPhone", LoginApi::bindPhone);
        s.route("api/login/bindWechat", LoginApi::bindWechat);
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

    // ---------- 微信 ----------

    /** 微信登录：按 openid 找用户，没有就建一个（没有手机号、没有密码） */
    static JsonElement wechat(Req req) {
        String openid = req.need("openid", "微信授权失败");
        req.need("access_token", "微信授权失败");
        Store.User u = req.store.userByOpenid(openid);
        if (u == null) {
            u = req.store.addUser(null, null);
            u.openid = openid;
        }
        u.registration_id = req.p("registration_id");
        req.store.issueToken(u);
        return ApiServer.ok("登录成功", loginData(u));
    }

    /** 手机号已经是别的账号的 */
    static void checkPhoneFree(Req req, Store.User u, String phone) {
        Store.User owner = req.store.userByPhone(phone);
        if (owner != null && owner != u) {
            throw new Refused("该手机号已被其他账号绑定");
        }
    }

    static JsonElement smsBind(Req req) {
        Store.User u = req.requireUser();
        String phone = phone(req);
        checkPhoneFree(req, u, phone);
        req.store.sendSms("bind", phone);
        return ApiServer.ok("验证码已发送", null);
    }

    static JsonElement bindPhone(Req req) {
        Store.User u = req.requireUser();
        String phone = phone(req);
        checkPhoneFree(req, u, phone);
        checkCode(req, "bind", phone);
        req.store.dropSms("bind", phone);
        u.phone = phone;
        return ApiServer.ok("绑定成功", loginData(u));
    }

    /** 给已登录的账号绑定微信；同一个微信再绑一次算成功 */
    static JsonElement bindWechat(Req req) {
        Store.User u = req.requireUser();
        String openid = req.need("openid", "微信授权失败");
        req.need("access_token", "微信授权失败");
        Store.User owner = req.store.userByOpenid(openid);
        if (owner != null && owner != u) {
            throw new Refused("该微信已绑定其他账号");
        }
        if (!u.openid.isEmpty() && !u.openid.equals(openid)) {
            throw new Refused("该账号已绑定其他微信");
        }
        u.openid = openid;
        return ApiServer.ok("绑定成功", null);
    }
}
