/*
 * Shows a summary of the activity just signed up for, whose id arrives as the "active_id" extra.
 * initview only binds the views. initData then GETs api/activity/show with the saved api_token
 * and, when the reply's state is 0, fills the cover image, title, time range, address, sign-up
 * count, status text and free label from the parsed detail. A failed request or a non-zero state
 * leaves the layout's default contents.
 */
package com.zaltetra.qcdk.activity.activeactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ActiveDetailBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

//报名成功
public class SignSuccessActivity extends BaseActivity {
    TextView item_iv_active_name;
    TextView item_tv_active_time;
    TextView item_tv_active_address;
    TextView item_tv_active_is_pay;
    TextView item_tv_sign_number;
    TextView tv_join_status;
    ImageView item_iv_active_icon;
    /**
     * Null when the intent has no "active_id" extra; it is sent unchanged as the request's id.
     */
    String id;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sign_success;
    }

    @Override
    public void initview() {
        id = getIntent().getStringExtra("active_id");

        mAppTitleBar = findViewById(R.id.app_title_bar);
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        item_iv_active_icon = findViewById(R.id.item_iv_active_icon);
        item_iv_active_name = findViewById(R.id.item_iv_active_name);
        item_tv_active_time = findViewById(R.id.item_tv_active_time);
        item_tv_active_address = findViewById(R.id.item_tv_active_address);
        item_tv_sign_number = findViewById(R.id.item_tv_sign_number);
        tv_join_status = findViewById(R.id.tv_join_status);
        item_tv_active_is_pay = findViewById(R.id.item_tv_active_is_pay);


    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        requestData();
    }

    private void requestData() {
        LogUtils.d("发生了请求ID为：" + id);
        UserModel userModel = HttpUtils.readUser(mContext);
        // map is cleared first so parameters from any earlier request are not sent along.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("id", id);
        okhttpRequestManager.requestAsyn("api/activity/show", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.d("GET活动详情\n" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ActiveDetailBean bean = JsonUtils.parse(result, ActiveDetailBean.class);
                        // The same fallback image is used while the cover loads and when it fails
                        // to load.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.icon_loading_fail)
                                .error(R.drawable.icon_loading_fail);
                        // Glide.with rejects an activity that is being destroyed, so the cover is
                        // skipped if the reply arrives while this screen is finishing.
                        if (!isFinishing()) {
                            Glide.with(mContext).load(bean.getData().getCover()).apply(options).into(item_iv_active_icon);
                        }
                        item_iv_active_name.setText("" + bean.getData().getTitle());
                        // The range is rendered as start, the 至 separator, then end, each taken as
                        // the server sent it.
                        item_tv_active_time.setText(bean.getData().getActivity_start_at() + "至" + bean.getData().getActivity_end_at());
                        item_tv_active_address.setText(bean.getData().getAddress());
                        item_tv_sign_number.setText(bean.getData().getSignup_count() + "人已报名");
                        // The status text is chosen from the values "pending", "end" and
                        // "progressing". Only for "progressing" does it depend on is_sign, where 1 or 2
                        // means signed up. Any other status keeps the layout's text. getStatus()
                        // must not be null.
                        if (bean.getData().getStatus().equals("pending")) {
                            tv_join_status.setText("未开始");
                        }
                        if (bean.getData().getStatus().equals("end")) {
                            tv_join_status.setText("已结束");
                        }
                        if (bean.getData().getStatus().equals("progressing")) {
                            if (bean.getData().getIs_sign() == 1 || bean.getData().getIs_sign() == 2) {
                                tv_join_status.setText("已报名");
                            } else {
                                tv_join_status.setText("未报名");
                            }
                        }

                        // The free label shows only for the exact string "0.00"; a price such as
                        // "0" or "0.0" hides it. getPrice() must not be null.
                        if (bean.getData().getPrice().equals("0.00")) {
                            item_tv_active_is_pay.setVisibility(View.VISIBLE);
                        } else {
                            item_tv_active_is_pay.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply only shows a toast; fields set before the exception keep
                    // their values.
                    ToastUtils.showToast(mContext, "活动详情数据异常");
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failure is only logged; the screen keeps the layout's default texts.
                LogUtils.i("GET活动详情异常", errorMsg);
            }
        });


    }
}
