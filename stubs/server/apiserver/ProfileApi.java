// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * "我的"里的资料和设置：修改资料、上传用的临时密钥、意见反馈、消息通知开关。
 * 反馈存在 "feedbacks" 表 {id, member_id, content, contact, image, created_at}。
 */
public class ProfileApi {

    /** 临时密钥的有效期（秒） */
    static final int KEY_SECONDS = 1800;

    public static void register(ApiServer s) {
        s.route("api/my/editInfo", ProfileApi::editInfo);
        s.route("api/my/signature", ProfileApi::signature);
        s.route("api/my/feedback", ProfileApi::feedback);
        s.route("api/my/notify", ProfileApi::notifySetting);
    }

    /**
     * 个人中心每次都送来整份资料：avatar 为空表示头像没换；sex "1" 男 "2" 女，没送就不改。
     */
    static JsonElement editInfo(Req req) {
        Store.User u = req.requireUser();
        String name = req.need("member_name", "昵称不能为空");
        if (name.length() > 20) {
            throw new Refused("昵称不能超过20个字");
        }
        String birthday = req.p("birthday").trim();
        if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new Refused("生日格式不正确");
        }
        String sex = req.p("sex");
        if (req.has("sex") && !sex.equals("1") && !sex.equals("2")) {
            throw new Refused("性别不正确");
        }
        u.member_name = name;
        u.birthday = birthday;
        u.truename = req.p("truename").trim();
        u.company_ads = req.p("company_ads").trim();
        u.company_name = req.p("company_name").trim();
        u.duty = req.p("duty").trim();
        if (req.has("sex")) {
            u.member_sex = sex;
        }
        String avatar = req.p("avatar").trim();
        if (!avatar.isEmpty()) {
            u.avatar = avatar;
        }
        return ApiServer.ok("修改成功", null);
    }

    /**
     * 上传前取的临时密钥（对象存储替身不校验它们）。七个上传界面有的没带 api_token，所以不要求登录。
     */
    static JsonElement signature(Req req) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject data = new JsonObject();
        data.addProperty("tmpSecretId", "AKID" + req.store.randomHex(12));
        data.addProperty("tmpSecretKey", req.store.randomHex(16));
        data.addProperty("sessionToken", req.store.randomHex(24));
        data.addProperty("startTime", String.valueOf(now));
        data.addProperty("expiredTime", String.valueOf(now + KEY_SECONDS));
        return ApiServer.ok(data);
    }

    static JsonElement feedback(Req req) {
        Store.User u = req.requireUser();
        String content = req.need("content", "请输入你的意见");
        String contact = req.need("contact", "请输入你的联系方式");
        JsonObject row = new JsonObject();
        row.addProperty("id", req.store.nextId("feedbacks", "id"));
        row.addProperty("member_id", u.id);
        row.addProperty("content", content);
        row.addProperty("contact", contact);
        row.addProperty("image", req.p("image").trim());
        row.addProperty("created_at", Store.now());
        req.store.insert("feedbacks", row);
        return ApiServer.ok("反馈成功", null);
    }

    /** type lesson（课程通知）或 system（系统消息），on "1" 开 "0" 关 */
    static JsonElement notifySetting(Req req) {
        Store.User u = req.requireUser();
        String type = req.p("type");
        String on = req.p("on");
        if (!on.equals("1") && !on.equals("0")) {
            throw new Refused("参数错误");
        }
        if (type.equals("lesson")) {
            u.notify_lesson = on;
        } else if (type.equals("system")) {
            u.notify_system = on;
        } else {
            throw new Refused("参数错误");
        }
        return ApiServer.ok(on.equals("1") ? "已开启" : "已关闭", null);
    }
}
