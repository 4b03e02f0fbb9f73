/*
 * Shows one activity's details and lets the user sign up or open related screens. The activity is
 * fetched by the id taken from the intent. Each resume and each pull-to-refresh calls requestData,
 * whose callback fills the views. It also stores the sign-up window, the sign status and the
 * activity status in fields. The sign-up button reads those fields to choose between a toast, the
 * sign-up form and a dialog, so its checks follow the latest successful response. Until that
 * response arrives, the fields keep their initial values: is_sign is -1 and the strings are empty.
 */
package com.zaltetra.qcdk.activity.activeactivity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ActiveDetailBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.TimeUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.widget.AppTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseViewHolder;

/**
 * Uses the inherited fields mAppTitleBar, mContext, map and okhttpRequestManager, which this class
 * does not declare.
 */
public class ActiveDetailActivity extends BaseActivity {

    RelativeLayout rl_sign;
    RecyclerView recycle_view_sign_people;
    ImageView item_iv_active_icon;
    TextView item_iv_active_name;
    TextView tv_already_sign_up;
    TextView item_tv_active_time;
    TextView item_tv_active_address;
    TextView item_tv_sign_number;
    TextView tv_active_detail;
    TextView tv_sign_up_time;
    TextView tv_more_sign_up;
    SwipeRefreshLayout swipe_layout;
    TextView tv_consultation;
    TextView tv_sign_up_now;
    TextView item_tv_active_is_pay;
    TextView tv_join_status;

    /**
     * Sent as the id request parameter and passed on as active_id to the sign-up form and the
     * participant list. It stays empty when the intent carries no active_id.
     */
    String id = "";
    /**
     * Holds -1 until the first successful response. No branch of the sign-up handler matches -1,
     * so a tap before then does nothing once it passes the time checks.
     */
    int is_sign = -1;//0未报名1已报名2已签到3禁止报名
    /**
     * The code compares this server status string only with pending, progressing and end.
     */
    String active_status = "";
    /**
     * Sign-up window bounds, copied from start_at and end_at of the response and compared with the
     * current time when the sign-up button is tapped.
     */
    String sign_time_start = "";
    String sign_time_end = "";

    /**
     * Each tap builds a new dialog, so these fields only refer to the latest instance; the cancel
     * button dismisses mSignDialog through its field.
     */
    Dialog mConnectDialog;
    Dialog mSignDialog;

    /**
     * Adapter for the horizontal participant row. It starts with null data and gets new data from
     * each successful response.
     */
    CommentAdapter<ActiveDetailBean.DataBean.MemberBean> commentAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_active_detail;
    }

    @Override
    protected void onResume() {
        // Requests again on every resume, so the details and sign status are reloaded when the
        // user comes back from the sign-up form or the participant list.
        super.onResume();
        requestData();
    }

    @Override
    public void initview() {
        mAppTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When the extra is missing, id keeps its empty default instead of becoming null, so the
        // request map never gets a null id.
        if (getIntent().getStringExtra("active_id") != null) {
            id = getIntent().getStringExtra("active_id");
        }

        recycle_view_sign_people = (RecyclerView) findViewById(R.id.recycle_view_sign_people);
        item_iv_active_icon = (ImageView) findViewById(R.id.item_iv_active_icon);
        item_iv_active_name = (TextView) findViewById(R.id.item_iv_active_name);
        tv_already_sign_up = (TextView) findViewById(R.id.tv_already_sign_up);
        item_tv_active_time = (TextView) findViewById(R.id.item_tv_active_time);
        item_tv_active_address = (TextView) findViewById(R.id.item_tv_active_address);
        item_tv_sign_number = (TextView) findViewById(R.id.item_tv_sign_number);
        tv_active_detail = (TextView) findViewById(R.id.tv_active_detail);
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        tv_sign_up_time = (TextView) findViewById(R.id.tv_sign_up_time);
        tv_more_sign_up = (TextView) findViewById(R.id.tv_more_sign_up);
        rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
        tv_consultation = (TextView) findViewById(R.id.tv_consultation);
        tv_sign_up_now = (TextView) findViewById(R.id.tv_sign_up_now);
        item_tv_active_is_pay = (TextView) findViewById(R.id.item_tv_active_is_pay);
        tv_join_status = (TextView) findViewById(R.id.tv_join_status);

        // Each member cell shows a circular avatar and the name. The empty-string prefix turns a
        // null name into the text null instead of failing.
        commentAdapter = new CommentAdapter<ActiveDetailBean.DataBean.MemberBean>(R.layout.item_active_people_layout, null) {
            @Override
            public void setViewData(BaseViewHolder holder, ActiveDetailBean.DataBean.MemberBean item, int position) {
                holder.setGlideCircleImageView(R.id.item_iv_user_icon, item.getAvatar(), mContext);
                holder.setText(R.id.item_tv_name, "" + item.getMember_name());
            }

            @Override
            public void setEvent(BaseViewHolder holder, ActiveDetailBean.DataBean.MemberBean item, int position) {
            }
        };
        // The horizontal orientation lays the participants out in one row that scrolls sideways.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_view_sign_people.setLayoutManager(manager);
        recycle_view_sign_people.setAdapter(commentAdapter);

        swipe_layout.setColorScheme(R.color.main_color);
        // Pull-to-refresh reruns the same request, and both callbacks of requestData stop the
        // spinner.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    @Override
    public void initListener() {
        tv_more_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActiveDetailActivity.this, JionActivePeopleActivity.class);
                intent.putExtra("active_id", id);
                startActivity(intent);
            }
        });

        tv_consultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // The checks run in this order: ended activity, window not yet open, window closed, and
        // then is_sign picks the action. Each time check returns early, so only one toast shows.
        tv_sign_up_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (active_status.equals("end")) {
                    ToastUtils.showToast(mContext, "活动已结束请参与其他活动");
                    return;
                }
                // The current time is formatted by TimeUtils.getTime and compared with the stored
                // window strings, which are kept as they came from the server.
                String currentTime = TimeUtils.getTime(System.currentTimeMillis());
                int status = TimeUtils.compareTime(currentTime, sign_time_start);
                int status_2 = TimeUtils.compareTime(currentTime, sign_time_end);
                //status:1表示时间a大于b,-1表示时间a小于b,0表示时间a等于b。

                if (status == -1) {
                    ToastUtils.showToast(mContext, "报名时间未开始");
                    return;
                }
                // Example: end 18:00 and now 18:30 give status_2 == 1, so the tap stops here. At
                // exactly 18:00 the result is 0 and the tap passes, so both window bounds are
                // inclusive.
                if (status_2 == 1) {
                    ToastUtils.showToast(mContext, "报名时间已结束");
                    return;
                }
                // is_sign 0 opens the sign-up form for this id, 1 or 2 opens the already-signed
                // dialog, and 3 shows a toast. Any other value does nothing.
                if (is_sign == 0) {
                    Intent intent = new Intent(ActiveDetailActivity.this, SignFormBodyActivity.class);
                    intent.putExtra("active_id", id);
                    startActivity(intent);
                }
                if (is_sign == 1 || is_sign == 2) {
                    //0未报名1已报名2已签到3禁止报名
                    showSignDialog();
                }
                if (is_sign == 3) {
                    ToastUtils.showToast(mContext, "禁止报名");
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Sends api_token and id as a GET to api/activity/show through the shared map, which is
     * cleared first so keys from earlier calls are not sent. Only a response with state 0 changes
     * the views and the fields the sign-up button reads.
     */
    private void requestData() {
        LogUtils.d("发生了请求ID为：" + id);
        // Reads the stored user to get its api_token.
        final UserModel userModel = HttpUtils.readUser(mContext);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("id", id);
        okhttpRequestManager.requestAsyn("api/activity/show", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.d("GET活动详情\n" + result);
                try {
                    // The spinner stops before parsing, so it also stops when the JSON is
                    // malformed. A state other than 0 leaves every view and field as it was.
                    swipe_layout.setRefreshing(false);
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // JsonUtils.parse maps the whole response into the bean; the JSONObject
                        // above is only used to read state.
                        ActiveDetailBean bean = JsonUtils.parse(result, ActiveDetailBean.class);
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.icon_loading_fail)
                                .error(R.drawable.icon_loading_fail);
                        // Skips loading the cover image when the activity is finishing, because
                        // the response may arrive after the user has left.
                        if (!isFinishing()) {
                            Glide.with(mContext).load(bean.getData().getCover()).apply(options).into(item_iv_active_icon);
                        }
                        item_iv_active_name.setText("" + bean.getData().getTitle());
                        tv_already_sign_up.setText("已报名：（" + bean.getData().getMember_count() + "）");
                        // The window is stored here so that later taps compare against the newest
                        // server values.
                        sign_time_start = bean.getData().getStart_at();
                        sign_time_end = bean.getData().getEnd_at();
                        tv_sign_up_time.setText("报名时间：" + bean.getData().getStart_at() + "至" + bean.getData().getEnd_at());
                        item_tv_active_time.setText(bean.getData().getActivity_start_at() + "至" + bean.getData().getActivity_end_at());
                        item_tv_active_address.setText(bean.getData().getAddress());
                        item_tv_sign_number.setText(bean.getData().getSignup_count() + "人已报名");
                        // The content is parsed as HTML and shown as styled text.
                        tv_active_detail.setText(Html.fromHtml(bean.getData().getContent()));

                        is_sign = bean.getData().getIs_sign();
                        active_status = bean.getData().getStatus();
                        // An empty member list clears the adapter and hides the rl_sign block.
                        // Otherwise the block is shown with the members.
                        if (bean.getData().getMember().size() == 0) {
                            commentAdapter.setNewData(null);
                            rl_sign.setVisibility(View.GONE);
                        } else {
                            commentAdapter.setNewData(bean.getData().getMember());
                            rl_sign.setVisibility(View.VISIBLE);
                        }

                        // pending and end map to fixed labels, and progressing shows signed or not
                        // signed depending on is_sign 1 or 2. Any other status leaves the previous
                        // text in place.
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

                        // The is_pay label shows only when price is exactly the string 0.00, so a
                        // value such as 0 or 0.0 hides it.
                        if (bean.getData().getPrice().equals("0.00")) {
                            item_tv_active_is_pay.setVisibility(View.VISIBLE);

                        } else {
                            item_tv_active_is_pay.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing state key ends here. Views that were already set
                    // before the exception keep their new values.
                    ToastUtils.showToast(mContext, "活动详情数据异常");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On a network failure the spinner stops and the screen keeps the data it last
                // showed.
                swipe_layout.setRefreshing(false);
                LogUtils.i("GET活动详情", errorMsg);
            }
        });
    }


    /**
     * Builds a new dialog from layout_active_connect on each call. It closes on back or on a touch
     * outside, and no listeners are attached to its views.
     */
    private void showDialog() {
        mConnectDialog = new Dialog(this, R.style.dialogFullscreenStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_active_connect, null);
        mConnectDialog.setContentView(dialogView);
        mConnectDialog.setCancelable(true);
        mConnectDialog.setCanceledOnTouchOutside(true);
        mConnectDialog.show();
    }


    /**
     * Dialog shown for is_sign 1 or 2. Its sign-for-other button opens the same sign-up form that
     * is_sign 0 opens, and cancel dismisses it.
     */
    private void showSignDialog() {
        mSignDialog = new Dialog(mContext, R.style.dialogFullscreenStyle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_active_already, null);
        mSignDialog.setContentView(dialogView);
        mSignDialog.setCancelable(true);
        mSignDialog.setCanceledOnTouchOutside(true);
        mSignDialog.show();
        // These views are looked up in the inflated dialog view, not in the activity layout.
        TextView tv_sign_for_other = (TextView) dialogView.findViewById(R.id.tv_sign_for_other);
        TextView tv_look_my_sign_msg = (TextView) dialogView.findViewById(R.id.tv_look_my_sign_msg);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        tv_sign_for_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActiveDetailActivity.this, SignFormBodyActivity.class);
                intent.putExtra("active_id", id);
                startActivity(intent);
            }
        });

        tv_look_my_sign_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSignDialog != null) {
                    mSignDialog.dismiss();
                }
            }
        });
    }

}
