/*
 * Shows the signed-in user's avatar, name and member badge, and sends taps on its rows to other
 * screens. Every click handler and lifecycle step uses the fields set in initView, so initView
 * must run before initListener, initData or onResume. Each handler reads the stored user again,
 * ignores rapid repeat taps, then opens its target screen if the user is logged in and the login
 * screen if not. initData and onResume call "api/my/info" when logged in; the async callback fills
 * the shared userInfo field, which the VIP and spread handlers read later.
 */
package com.zaltetra.qcdk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.answers.MyAnswersActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.activity.my.MyAttentionActivity;
import com.zaltetra.qcdk.activity.my.MyCollectActivity;
import com.zaltetra.qcdk.activity.my.MyLessonActivity;
import com.zaltetra.qcdk.activity.my.PersonCenterActivity;
import com.zaltetra.qcdk.activity.my.SettingActivity;
import com.zaltetra.qcdk.activity.my.account.AccountActivity;
import com.zaltetra.qcdk.activity.my.vip.VipBuyedActivity;
import com.zaltetra.qcdk.activity.my.vip.VipNewActivity;
import com.zaltetra.qcdk.activity.spread.MySpreadActivity;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends AppBaseFragment {
    private CircleImageView iv_photo_user;
    private TextView tv_user_name;
    private LinearLayout ll_user_message;
    private LinearLayout ll_my_lesson;
    private LinearLayout ll_my_account;
    private LinearLayout ll_vip;
    private LinearLayout ll_my_attention;
    private LinearLayout ll_my_collect;
    private LinearLayout ll_send_code;
    private LinearLayout ll_setting;
    private ImageView iv_is_vip;
    private LinearLayout ll_my_spread;
    private LinearLayout ll_my_answer;
    /**
     * Holds whatever HttpUtils.readUser last returned; each click handler and initData overwrite
     * it, so it always reflects the most recent read rather than a cached login.
     */
    private UserModel userModel;
    /**
     * Parsed "api/my/info" response. It is null until the first response with state 0 arrives, and
     * onResume sets it back to null when the user is logged out, so every reader must check it
     * first.
     */
    private UserInfo userInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {
        iv_photo_user = view.findViewById(R.id.iv_photo_user);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        ll_user_message = view.findViewById(R.id.ll_user_message);
        ll_my_lesson = view.findViewById(R.id.ll_my_lesson);
        ll_my_account = view.findViewById(R.id.ll_my_account);
        ll_vip = view.findViewById(R.id.ll_vip);
        ll_my_attention = view.findViewById(R.id.ll_my_attention);
        ll_my_collect = view.findViewById(R.id.ll_my_collect);
        ll_send_code = view.findViewById(R.id.ll_send_code);
        ll_setting = view.findViewById(R.id.ll_setting);
        iv_is_vip = view.findViewById(R.id.iv_is_vip);
        ll_my_spread = view.findViewById(R.id.ll_my_spread);
        ll_my_answer = view.findViewById(R.id.ll_my_answer);
    }

    @Override
    public void initListener() {
        ll_user_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user is read before the double-click check, so the field is refreshed
                // even when the tap itself is then ignored.
                userModel = HttpUtils.readUser(getActivity());
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Only islogin picks the destination; no field of userInfo is needed for this row.
                if (userModel.islogin) {
                    jumpToActivity(getActivity(), PersonCenterActivity.class);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });
        ll_my_lesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userModel = HttpUtils.readUser(getActivity());
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    jumpToActivity(getActivity(), MyLessonActivity.class);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });
        ll_my_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userModel = HttpUtils.readUser(getActivity());
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    jumpToActivity(getActivity(), MyAttentionActivity.class);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });
        ll_my_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userModel = HttpUtils.readUser(getActivity());
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    jumpToActivity(getActivity(), MyCollectActivity.class);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });
        ll_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row only shows a toast: it has no login check and no double-tap filter.
                ToastUtils.showToast(getActivity(), "暂无此功能，即将上线");
            }
        });
        ll_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userModel = HttpUtils.readUser(getActivity());
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // A logged-in user with member_class "2" goes to VipBuyedActivity. Any other
                // value, or userInfo still null, goes to VipNewActivity; for example, member_class
                // "1" opens VipNewActivity.
                if (userModel.islogin) {
                    // user info may not be loaded yet
                    if (userInfo != null && "2".equals(userInfo.getData().getMember_class())) {
                        jumpToActivity(getActivity(), VipBuyedActivity.class);
                    } else {
                        jumpToActivity(getActivity(), VipNewActivity.class);
                    }
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });
        ll_my_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userModel = HttpUtils.readUser(getActivity());
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    jumpToActivity(getActivity(), AccountActivity.class);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userModel = HttpUtils.readUser(getActivity());
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    jumpToActivity(getActivity(), SettingActivity.class);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });
        ll_my_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userModel = HttpUtils.readUser(getActivity());
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    jumpToActivity(getActivity(), MyAnswersActivity.class);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });
        ll_my_spread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userModel = HttpUtils.readUser(getActivity());
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    // startActivity is used here instead of jumpToActivity because this screen
                    // receives extras.
                    Intent intent = new Intent(getActivity(), MySpreadActivity.class);
                    // If userInfo has not loaded yet, the intent is sent with no "avatar" or
                    // "username" extras, and MySpreadActivity gets neither value.
                    if (userInfo != null) {
                        intent.putExtra("avatar", userInfo.getData().getAvatar());
                        intent.putExtra("username", userInfo.getData().getMember_name());
                    }
                    startActivity(intent);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });
    }

    @Override
    public void initData() {
        userModel = HttpUtils.readUser(getActivity());
        // A logged-in user triggers a fetch that fills the header asynchronously. Otherwise the
        // header is reset at once.
        if (userModel.islogin) {
            getUserInfo();
        } else {
            iv_is_vip.setVisibility(View.GONE);
            ImageLoaderUtil.loadHeadImg(iv_photo_user, "");
            tv_user_name.setText("未登录");
            // The broadcast is sent only on the logged-out path, with an implicit intent carrying
            // this action string.
            Intent intent = new Intent("com.zaltetra.receiver.action");
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取用戶信息
     */
    private void getUserInfo() {
        // The progress dialog is dismissed in both onReqSuccess and onReqFailed, so every
        // completed request closes it.
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        // The token is read fresh here, so a login that happened since the last read is used for
        // this request.
        UserModel user = HttpUtils.readUser(getActivity());
        // map is an inherited field that other requests may also fill; clearing it ensures this
        // GET sends only api_token.
        map.clear();
        map.put("api_token", user.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", result);
                try {
                    // The body is parsed twice: first as a JSONObject to check state, then by Gson
                    // into UserInfo.
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    // Only state 0 updates the header and userInfo. Any other state is ignored
                    // silently, so the previous avatar, name and badge stay on screen.
                    if (state == 0) {
                        Gson gson = new Gson();
                        // This replaces userInfo, so later VIP and spread taps use the newest
                        // member_class, avatar and name.
                        userInfo = gson.fromJson(result, UserInfo.class);
                        ImageLoaderUtil.loadHeadImg(iv_photo_user, userInfo.getData().getAvatar());
                        // Names longer than 8 chars are cut to their first 8 and "..." is
                        // appended. A 10-char name shows as 8 chars plus "...", while an 8-char
                        // name is shown whole.
                        if (userInfo.getData().getMember_name().length() > 8) {
                            tv_user_name.setText(userInfo.getData().getMember_name().substring(0, 8) + "...");
                        } else {
                            tv_user_name.setText(userInfo.getData().getMember_name());
                        }
                        // The badge is shown only for member_class "2" and hidden otherwise, which
                        // matches the VIP row's routing rule.
                        if (userInfo.getData().getMember_class().equals("2")) {
                            iv_is_vip.setVisibility(View.VISIBLE);
                        } else {
                            iv_is_vip.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException, raised for example when the body is not JSON or has no int
                    // "state", is only printed; the header and userInfo stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the dialog is closed and the message logged. userInfo keeps any
                // earlier value, so taps still route on the last good data.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }

    @Override
    public void onResume() {
        // The superclass runs first, then the login state is read again so the header tracks
        // changes made on other screens.
        super.onResume();
        // 从别的界面回来时（如开通了会员）重新读用户信息，头像、昵称和会员标记随之更新
        UserModel current = HttpUtils.readUser(getActivity());
        // When logged in, the full info is fetched again rather than reused from userInfo, so a
        // membership change made elsewhere updates the badge.
        if (current.islogin) {
            getUserInfo();
        } else {
            // userInfo is cleared on logout so the VIP and spread handlers cannot act on a
            // previous user's member_class, avatar or name.
            userInfo = null;
            // These three resets match initData's logged-out branch, but no broadcast is sent from
            // here.
            iv_is_vip.setVisibility(View.GONE);
            ImageLoaderUtil.loadHeadImg(iv_photo_user, "");
            tv_user_name.setText("未登录");
        }
    }
}
