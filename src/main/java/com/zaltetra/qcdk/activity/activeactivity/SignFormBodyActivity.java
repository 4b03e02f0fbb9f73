/*
 * Builds and submits the sign-up form for one activity. initview reads the "active_id" extra, sets
 * up a list whose rows are form fields and GETs api/activity/activityForm, storing the fields in
 * both beanList and the adapter. Each row's EditText writes typed text back into its item and
 * rebuilds formUploadBeans, the field_id, label and value triples that are sent. Type 3 fields are
 * filled from a popup list of the field's getFieldson() choices instead of by typing. The sign-up
 * button requires every value to be non-empty, POSTs the form to api/activity/sign_up and, on
 * success, opens the success screen.
 */
package com.zaltetra.qcdk.activity.activeactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.adapter.myadapter.MyCommonAdapter;
import com.zaltetra.qcdk.adapter.myadapter.ViewHolder;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.SignFormBean;
import com.zaltetra.qcdk.model.SignFormUploadBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import layout.LoadingLayout;

import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseViewHolder;

//参加活动报名表单界面
public class SignFormBodyActivity extends BaseActivity {
    RecyclerView recycle_view;
    CommentAdapter<SignFormBean.DataBean> commentAdapter;
    LoadingLayout loadingLayout;
    String id;
    /**
     * Upload copy of the form, rebuilt in full from the adapter items on every bind and every
     * keystroke; its order follows the adapter positions.
     */
    List<SignFormUploadBean> formUploadBeans = new ArrayList<>();
    /**
     * Fields from the last successful form request; its size sets how many items are rebuilt and
     * checked.
     */
    List<SignFormBean.DataBean> beanList = new ArrayList<>();
    TextView tv_sign_up_now;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sign_form_body;
    }

    @Override
    public void initview() {
        id = getIntent().getStringExtra("active_id");
        mAppTitleBar = findViewById(R.id.app_title_bar);
        loadingLayout = findViewById(R.id.loading);
        tv_sign_up_now = findViewById(R.id.tv_sign_up_now);
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycle_view = findViewById(R.id.recycle_view);
        commentAdapter = new CommentAdapter<SignFormBean.DataBean>(R.layout.layout_sign_form, null) {
            @Override
            public void setViewData(BaseViewHolder holder, final SignFormBean.DataBean item, final int position) {
                final EditText item_et_input = holder.getView(R.id.item_et_input);
                TextView item_tv_title = holder.getView(R.id.item_tv_title);
                item_et_input.setHint(item.getNotice());
                // getValue() must be non-null, since equals is called on it; an empty value sets
                // no text and leaves the hint visible.
                if (!item.getValue().equals("")) {
                    item_et_input.setText(item.getValue());
                }
                // Each label is followed by a blue asterisk through Html.fromHtml, marking every
                // field as required, which matches the empty check on submit.
                String text = item.getLabel() + "<font color='#3B87F7'>*</font>";
                item_tv_title.setText(Html.fromHtml(text));
                // Type 3 rows disable and unfocus the input and show the put-down view, so their
                // value can only come from the popup; other rows stay editable and hide that view.
                // Both branches set the state explicitly because the RecyclerView reuses row
                // views.
                if(item.getType()==3){
                    holder.setVisible(R.id.item_put_down,true);
                    item_et_input.setFocusable(false);
                    item_et_input.setEnabled(false);
                }else{
                    item_et_input.setFocusable(true);
                    item_et_input.setEnabled(true);
                    holder.setVisible(R.id.item_put_down,false);
                }
                // The put-down click opens the choice popup anchored to this row's EditText, using
                // this item's choice list.
                holder.setOnClickListener(R.id.item_put_down, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopwindow(item_et_input,item.getFieldson());
                    }
                });

                // formUploadBeans is rebuilt here as well as on each keystroke, so it holds the
                // server-supplied values before the user types anything.
                formUploadBeans.clear();
                for (int i = 0; i < beanList.size(); i++) {
                    formUploadBeans.add(new SignFormUploadBean(getItem(i).getField_id(), getItem(i).getLabel(), getItem(i).getValue()));
                }
                item_et_input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // position is the value captured when this row was bound; the new text is
                        // stored on that adapter item, and then the whole upload list is rebuilt
                        // from the items.
                        getItem(position).setValue(String.valueOf(s));
                        formUploadBeans.clear();
                        for (int i = 0; i < beanList.size(); i++) {
                            formUploadBeans.add(new SignFormUploadBean(getItem(i).getField_id(), getItem(i).getLabel(), getItem(i).getValue()));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

            }

            @Override
            public void setEvent(BaseViewHolder holder, SignFormBean.DataBean item, int position) {
            }

        };
        recycle_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycle_view.setAdapter(commentAdapter);
        requestData();
    }

    @Override
    public void initListener() {
        tv_sign_up_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap shortly after the first is ignored, so the form is not posted
                // twice.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Fields are checked in order, and the first empty value stops submission with a
                // toast naming its label; the loop uses beanList's size to index formUploadBeans.
                for (int i = 0; i < beanList.size(); i++) {
                    if (formUploadBeans.get(i).getValue().equals("")) {
                        ToastUtils.showToast(mContext, formUploadBeans.get(i).getLabel() + "不能为空");
                        return;
                    }
                }
                postFormData();

            }
        });
    }

    //报名单提交
    private void postFormData() {
        UserModel userModel = HttpUtils.readUser(mContext);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("id", id);
        // The form parameter is the JSON array text of formUploadBeans, sent as a POST form field
        // alongside the token and the activity id.
        map.put("form", JsonUtils.toJsonArray(formUploadBeans));
        LogUtils.d("提交的数据" + JsonUtils.toJsonArray(formUploadBeans));
        okhttpRequestManager.requestAsyn("api/activity/sign_up", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.d("POST 参加活动提交\n" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // On state 0 the success screen is started with the same active_id and this
                    // form is finished, so back navigation skips it; any other state only shows
                    // the server's msg.
                    if (state == 0) {
                        ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                        Intent intent = new Intent(SignFormBodyActivity.this, SignSuccessActivity.class);
                        intent.putExtra("active_id", id);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast(mContext, "POST 参加活动提交异常");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A network failure is only logged; the user sees no message and can tap the
                // button again.
                LogUtils.i("参加活动提交异常\n", errorMsg);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Holds the popup opened last, so a choice tapped in setAdapter can dismiss it; each
     * showPopwindow call replaces it.
     */
    PopupWindow popupWindow;

    //表单请求
    private void requestData() {
        LogUtils.d("请求ID为：" + id);
        UserModel userModel = HttpUtils.readUser(mContext);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("id", id);
        okhttpRequestManager.requestAsyn("api/activity/activityForm", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // The content view is shown for any reply, even one with a non-zero state, which
                // leaves the list empty.
                loadingLayout.showContent();
                LogUtils.d("GET 参加活动表单\n" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        SignFormBean bean = JsonUtils.parse(result, SignFormBean.class);
                        // beanList is replaced by the parsed list, which the adapter also
                        // receives.
                        beanList.clear();
                        beanList = bean.getData();
                        commentAdapter.setNewData(bean.getData());
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast(mContext, "参加活动表单数据异常");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request shows the blank placeholder in place of the form.
                if (loadingLayout != null) {
                    loadingLayout.setEmptyImage(R.drawable.blank_zwt);
                    loadingLayout.showEmpty();
                }
                LogUtils.i("GET 参加活动表单\n", errorMsg);
            }
        });
    }

    public void showPopwindow(EditText tv_parent, List<String> list) {
        //加载布局文件
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.spiner_window_layout, null);

        //PopupWindow第一个参数可以是你想采用的PopupWindow的布局
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Making the popup focusable and outside-touchable, with a background drawable, lets a
        // touch outside it close it; the popup then opens directly below the given EditText.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(tv_parent);

        ListView listView = view.findViewById(R.id.listview);
        setAdapter(listView, list, tv_parent);
    }

    public void setAdapter(ListView listView, List<String> commentsBeans, final EditText tv_parent) {
        // Each choice row shows one string. Tapping it closes the popup and writes the string into
        // the EditText, which triggers that row's text watcher and so records the value.
        final MyCommonAdapter<String> adapter = new MyCommonAdapter<String>(SignFormBodyActivity.this, R.layout.textview_layout, commentsBeans) {
            @Override
            public void setListener(ViewHolder holder, View convertView) {

            }

            @Override
            public void setViewData(ViewHolder holder, final String item, final int position) {
                holder.setText(R.id.textView, item);
                TextView textView = holder.getView(R.id.textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        tv_parent.setText(item);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }
}
