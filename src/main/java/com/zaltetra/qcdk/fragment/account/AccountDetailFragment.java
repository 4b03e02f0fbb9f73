/*
 * Fetches the signed-in user's records from "api/my/bccRecord" in a single unpaged request and
 * shows them in a list, or shows a no-data view when none come back. initData starts requestData,
 * which sends the stored token in an asynchronous GET behind a progress dialog. On success, the
 * callback reads the JSON "state" and either binds the parsed rows to a fresh adapter or shows the
 * server's "msg" as a toast. A JSON parse error switches to the no-data view instead of showing a
 * toast. A transport failure is only logged.
 */
package com.zaltetra.qcdk.fragment.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.AccountAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AccountBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailFragment extends AppBaseFragment {

    private ListView listview_my_account;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;


    /**
     * Rebuilt on every non-empty response, so it never carries rows over from an earlier request.
     */
    private AccountAdapter accountAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_account;
    }

    @Override
    public void initView(View view) {
        listview_my_account = (ListView) view.findViewById(R.id.listview_my_account);
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        view_no_data = view.findViewById(R.id.view_no_data);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        requestData();
    }

    private void requestData() {
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        // The map is shared through the base class, so it is cleared first and ends up holding
        // only the token.
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/bccRecord", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("大咖币", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 0 is treated as success; any other value shows the server's "msg"
                    // text and leaves the views unchanged.
                    if (state == 0) {
                        Gson gson = new Gson();
                        AccountBean accountBean = gson.fromJson(result, AccountBean.class);
                        List<AccountBean.DataBeanX.DataBean> data = accountBean.getData().getData();
                        // With no rows, the no-data view replaces the list, and any earlier
                        // adapter stays attached but hidden.
                        if (data.size() == 0) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_my_account.setVisibility(View.GONE);
                        } else {
                            view_no_data.setVisibility(View.GONE);
                            listview_my_account.setVisibility(View.VISIBLE);

                            accountAdapter = new AccountAdapter(getActivity(), data);
                            listview_my_account.setAdapter(accountAdapter);
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    LogUtils.i("大咖币", e.toString());
                    // A parse error shows the no-data view even if an earlier load had filled the
                    // list.
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_my_account.setVisibility(View.GONE);

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Failure closes the dialog and logs the message, with no change to what is on
                // screen.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("大咖币", errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
