/*
 * Lets the user write and post an answer to a question. It shows the question text passed in the
 * launching Intent and keeps submit disabled until the trimmed reply reaches five characters. A
 * click fills the request map shared from BaseActivity with the stored user's token, the reply and
 * the question id, and posts it to "api/master/answer" behind a progress dialog. The screen closes
 * on its own only when the server answers with state 0. The hardware back key and the header back
 * button both open a confirm dialog instead of leaving at once. initData and initListener use
 * views that initview binds, so initview has to run before them.
 */
package com.zaltetra.qcdk.activity.answers;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayProblemActivity extends BaseActivity {


    private TextView tv_problem_desc;
    private EditText et_input_problem;
    private TextView tv_num_txt;
    private Button btn_submit;
    private String content;
    /**
     * Sent as "id" in the answer request; it becomes an empty string when the Intent carries no
     * such extra.
     */
    private String problem_id;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_replay_problem;
    }

    @Override
    public void initData() {
        // Submit starts disabled and gray, and only the text watcher below can turn it on.
        btn_submit.setEnabled(false);
        btn_submit.setBackgroundResource(R.drawable.shape_button_gray);
        content = getIntent().getStringExtra("content");
        problem_id = getIntent().getStringExtra(Contants.problem_id);
        // Null extras become "" so that setText here and map.put later always get a non-null
        // string.
        if(content==null){
            content = "";
        }
        if(problem_id==null){
            problem_id = "";
        }
        tv_problem_desc.setText(content);
    }

    @Override
    public void initListener() {
        et_input_problem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, so edge spaces do not count: "  abcd "
                // shows 4 and keeps submit disabled because 4 is below 5.
                tv_num_txt.setText(String.valueOf(s.toString().trim().length()));
                if(s.toString().trim().length()>=5){
                    btn_submit.setEnabled(true);
                    btn_submit.setBackgroundResource(R.drawable.shape_button);
                }else{
                    btn_submit.setEnabled(false);
                    btn_submit.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               replayProblem();
            }
        });
    }

    private void replayProblem(){
        DialogMaker.showProgressDialog(this,"正在提交中...",false);
        UserModel userModel = HttpUtils.readUser(this);
        // The map is shared from BaseActivity, so clearing it first drops keys left by any earlier
        // request.
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("content",et_input_problem.getText().toString().trim());
        map.put("id",problem_id);
        okhttpRequestManager.requestAsyn("api/master/answer", OkhttpRequestManager.TYPE_POST_FORM,map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("回答问题",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 0 closes the screen, but the server "msg" toast is shown for
                    // every parsed reply, success included.
                    if(state==0){
                        finish();
                    }
                    ToastUtils.showToast(ReplayProblemActivity.this,jsonObject.getString("msg"));
                } catch (JSONException e) {
                    LogUtils.i("回答问题",e.toString());
                    ToastUtils.showToast(ReplayProblemActivity.this,"提交失败，请重试");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("回答问题",errorMsg);
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this,"回答问题");
        tv_problem_desc = (TextView) findViewById(R.id.tv_problem_desc);
        et_input_problem = (EditText) findViewById(R.id.et_input_problem);
        tv_num_txt = (TextView) findViewById(R.id.tv_num_txt);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showApplayDialog();
        }
        return false;
    }

    /**
     * Each showApplayDialog call builds a new dialog into this field, and the click listeners
     * dismiss whichever dialog it holds at click time.
     */
    private Dialog applayDialog;
    private void showApplayDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_no_applay,null);
        ViewHolder viewHolder = new ViewHolder(dialogView);
        viewHolder.tv_desc.setText("要放弃此次回答吗？");
        viewHolder.tv_to_applay.setText("继续回答");
        // ll_kefu and tv_to_applay only dismiss, which keeps the reply being written, while
        // tv_no_applay also finishes the activity.
        viewHolder.ll_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applayDialog.dismiss();
            }
        });

        viewHolder.tv_no_applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applayDialog.dismiss();
                finish();
            }
        });

        viewHolder.tv_to_applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              applayDialog.dismiss();
            }
        });

        // Creating the dialog after the listeners are set works because they read applayDialog
        // only when clicked.
        applayDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        applayDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = applayDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is set to the display height and both dimensions to MATCH_PARENT, and
        // onWindowAttributesChanged below applies them to the dialog window.
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // 设置显示位置
        applayDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        applayDialog.setCanceledOnTouchOutside(true);
        applayDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_head_back:
                showApplayDialog();
                break;
        }
    }

    /**
     * Binds the four views of dialog_no_applay once per dialog build, so showApplayDialog can set
     * texts and listeners.
     */
    public static class  ViewHolder{
        public View rootView;
        public TextView tv_desc;
        public TextView tv_no_applay;
        public TextView tv_to_applay;
        public LinearLayout ll_kefu;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
            this.tv_no_applay = (TextView) rootView.findViewById(R.id.tv_no_applay);
            this.tv_to_applay = (TextView) rootView.findViewById(R.id.tv_to_applay);
            this.ll_kefu = (LinearLayout) rootView.findViewById(R.id.ll_kefu);
        }

    }
}
