/*
 * Lists the answerers who can be invited to one problem and sends invitations for a single
 * answerer or for all of them. The problem id comes from the launching intent. The list load and
 * the invitations both post to api/problem/inviteAnswerer: the load sends only api_token and
 * problem_id, while an invite also sends master_ids. After each successful load the adapter's
 * invite callback is registered again; a single invite marks that row as invited, while inviting
 * everyone opens the problem's detail screen.
 */
package com.zaltetra.qcdk.activity.answers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.InviteFriendAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.model.inviteFriendBean;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//邀请答主
public class InviteFriendAskActivity extends BaseActivity {
    private ListView listview_invite;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place;
     * replacing it would leave the adapter showing the old rows.
     */
    private List<inviteFriendBean.DataBean> datalist;
    private InviteFriendAdapter inviteFriendAdapter;
    private ImageView iv_no_data;
    private TextView tv_no_data, tv_head_right_gray;
    private View view_no_data;
    /**
     * Defaults to an empty string, and initData also turns a missing intent extra into "", so the
     * request map never gets a null problem_id.
     */
    private String problem_id = "";
    /**
     * Hands the chosen id from the click handlers to requestInvite: one member id for a single
     * invite, or a comma-separated list for invite-all. It must be set before requestInvite runs.
     */
    private String member_id = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public void initData() {
        datalist = new ArrayList<>();
        problem_id = getIntent().getStringExtra(Contants.problem_id);
        if (problem_id == null) {
            problem_id = "";
        }
        inviteFriendAdapter = new InviteFriendAdapter(this, datalist);
        // listview_invite is assigned in initview, so initview must already have run.
        listview_invite.setAdapter(inviteFriendAdapter);

        requestData();
    }


    /**
     * 获取答主列表
     */
    private void requestData() {
        UserModel userModel = HttpUtils.readUser(this);

        DialogMaker.showProgressDialog(this, "加载中...", false);
        // map is shared with requestInvite; clearing it keeps an earlier master_ids value from
        // being sent with this list request.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/inviteAnswerer", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("邀请", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        inviteFriendBean bean = gson.fromJson(result, inviteFriendBean.class);
                        datalist.clear();
                        datalist.addAll(bean.getData());
                        inviteFriendAdapter.notifyDataSetChanged();

                        // A non-empty list shows the list and the 全部邀请 button; an empty one hides
                        // both and shows the no-data view.
                        if (datalist != null && datalist.size() != 0) {
                            tv_head_right_gray.setVisibility(View.VISIBLE);
                            view_no_data.setVisibility(View.GONE);
                            listview_invite.setVisibility(View.VISIBLE);
                        } else {
                            tv_head_right_gray.setVisibility(View.GONE);
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_invite.setVisibility(View.GONE);
                        }

                        // The callback reads datalist at click time, so registering it after the
                        // refill means it indexes the rows now shown.
                        inviteFriend();
                    } else {
                        ToastUtils.showToast(InviteFriendAskActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the no-data view is shown, but the header button keeps whatever
                // visibility it had.
                view_no_data.setVisibility(View.VISIBLE);
                listview_invite.setVisibility(View.GONE);
                DialogMaker.dismissProgressDialog();
            }
        });

    }

    //邀请好友回答问题
    private void inviteFriend() {
        if (inviteFriendAdapter == null) {
            return;
        }
        inviteFriendAdapter.setOnInviteFriendInterface(new InviteFriendAdapter.OnInviteFriendInterface() {
            @Override
            public void OnInvite(int position) {
                if (datalist == null || datalist.size() == 0) {
                    return;
                }
                // requestInvite reads member_id when it builds the map, so it has to be written
                // first.
                member_id = datalist.get(position).getMember_id();
                requestInvite(position, 0);
            }
        });
    }

    //邀请
    private void requestInvite(final int position, final int flag) {
        UserModel userModel = HttpUtils.readUser(this);

        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        map.put("master_ids", member_id);
        okhttpRequestManager.requestAsyn("api/problem/inviteAnswerer", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // flag 0 is a single invite: the row at position is marked invited ("1")
                        // and the list is redrawn. Any other flag means invite-all, where position
                        // is unused and the problem's detail screen opens.
                        if (flag == 0) {
                            datalist.get(position).setInvite("1");
                            if (inviteFriendAdapter == null) {
                                return;
                            }
                            inviteFriendAdapter.notifyDataSetChanged();
                        } else {
                            Intent intent = new Intent(InviteFriendAskActivity.this, ProblemDetailPublicActivity.class);
                            intent.putExtra(Contants.problem_id, problem_id);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // Nothing happens on failure, so the row stays uninvited and no message is shown.
            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }


    @Override
    public void initListener() {
        tv_head_right_gray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard also keeps the substring below from running on an empty string, which
                // would throw.
                if (datalist == null || datalist.size() == 0) {
                    return;
                }

                // Builds the id list with a trailing comma and then strips it: ids 5 and 8 give
                // "5,8," and then "5,8". member_id holds the full string after the last pass.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < datalist.size(); i++) {
                    sb.append(datalist.get(i).getMember_id() + ",");
                    member_id = sb.toString();
                }

                member_id = member_id.substring(0, member_id.length() - 1);
                requestInvite(0, 1);
            }
        });

        listview_invite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap that StringUtils reports as too fast is ignored, so the answerer's
                // page doesn't open twice.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }

                if (datalist == null || datalist.size() == 0) {
                    return;
                }
                // A member id of "0" opens no answerer page; the tap is ignored.
                if (datalist.get(position).getMember_id().equals("0")) {
                    return;
                }
                Intent intent = new Intent(InviteFriendAskActivity.this, AnswerMainActivity.class);
                intent.putExtra("master_id", datalist.get(position).getMember_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "邀请他人回答问题");
        listview_invite = (ListView) findViewById(R.id.listview_invite);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        view_no_data = findViewById(R.id.view_no_data);

        tv_head_right_gray = (TextView) findViewById(R.id.tv_head_right_gray);
        // Stays hidden until a load returns at least one answerer.
        tv_head_right_gray.setVisibility(View.GONE);
        tv_head_right_gray.setText("全部邀请");
    }
}
