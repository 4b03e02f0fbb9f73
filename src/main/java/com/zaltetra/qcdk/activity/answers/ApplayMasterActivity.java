/*
 * Lets the signed-in user apply to become an answerer. It first loads the user's profile to show
 * their phone number, then posts the typed reason when the header button is pressed. Both requests
 * take the api_token from the stored user and reuse the inherited map after clearing it, so each
 * call sends only its own parameters. The submit flow shows a progress dialog, closes the screen
 * on a state of 0 and toasts the server's msg in either case.
 */
package com.zaltetra.qcdk.activity.answers;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

//申请成为答主
public class ApplayMasterActivity extends BaseActivity {
    private EditText et_input_content;
    /**
     * tv_head_right_black is the header's right-hand button; initview relabels it 确定 and it serves
     * as the submit trigger.
     */
    private TextView tv_phone, tv_head_right_black;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_applay_answer;
    }

    @Override
    public void initData() {
        setTitle(this, "申请成为答主");
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        UserModel userModel = HttpUtils.readUser(this);
        // map is shared by every request this activity sends, so it is cleared first to keep stale
        // keys from being posted again.
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 0 counts as success; any other state leaves the phone label empty
                    // and shows nothing.
                    if (state == 0) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        tv_phone.setText(userInfo.getData().getMember_mobile());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }

    @Override
    public void initListener() {
        tv_head_right_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty, so it is rejected with a toast before any
                // request is made.
                String content = et_input_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(ApplayMasterActivity.this, "请完善信息");
                    return;
                }
                submitApplay(content);
            }
        });
    }

    /**
     * 提交申请
     */
    private void submitApplay(String content) {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("reason", content); //申请理由

        DialogMaker.showProgressDialog(this, "提交中...", false);
        okhttpRequestManager.requestAsyn("api/master/apply", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On state 0 the screen closes, but the msg toast below still runs, so the
                    // user sees the server's message either way.
                    if (jsonObject.getInt("state") == 0) {
                        finish();
                    }
                    ToastUtils.showToast(ApplayMasterActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(ApplayMasterActivity.this, "提交结果未知，请稍后查看");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Only the dialog is dismissed; no message appears and the typed reason stays, so
                // the user can press the button again.
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    @Override
    public void initview() {
        et_input_content = (EditText) findViewById(R.id.et_input_content);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        // initListener dereferences this view, so it must run after this method.
        tv_head_right_black = (TextView) findViewById(R.id.tv_head_right_black);
        tv_head_right_black.setText("确定");
        tv_head_right_black.setVisibility(View.VISIBLE);
    }
}
