/*
 * Collects a promoter application (name, position, an ID-card photo and agreement consent) and
 * posts it to api/shareMan/apply. On start it fetches the user profile to show the phone number
 * that is later submitted. Tapping the ID-card area opens CameraActivity, and its result triggers
 * a request to api/my/signature for temporary COS credentials. Those credentials are stored in
 * fields that MyCredentialProvider reads when tencentSetting uploads the photo. A successful
 * upload stores the access URL in photoUrl and messages the handler to display it, and submission
 * is refused until photoUrl is non-empty. The back key and the header back button both open a
 * confirm-leave dialog.
 */
package com.zaltetra.qcdk.activity.spread;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.camrea.camera.CameraActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为推广官
 */

public class ApplayOfficerActivity extends BaseActivity {

    private EditText et_input_name;
    private EditText et_input_zhiwei;
    private ImageView iv_idcard;
    private CheckBox cb_apply_officer;
    private TextView tv_spread_aggrement;
    private TextView tv_screat_rule;
    private Button btn_submit_apply;
    private RelativeLayout rl_idcard;

    /**
     * Replaced by a new Dialog on each showApplayDialog call; the click handlers dismiss whichever
     * dialog is current at that moment.
     */
    private Dialog applayDialog;
    /**
     * Message code the upload callback sends to handler once photoUrl holds the uploaded image's
     * access URL.
     */
    private static final int UPLOAD_PIC = 51;
    /**
     * Filled from the profile request and read back as the telephone parameter when the form is
     * submitted.
     */
    private TextView tv_phone;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_apply_officer;
    }

    @Override
    public void initData() {
        // Submit starts disabled and gray; the two text watchers enable it once both name and
        // position have text.
        btn_submit_apply.setEnabled(false);
        btn_submit_apply.setBackgroundResource(R.drawable.shape_button_gray);
        getUserInfo();
    }



    @Override
    public void initListener() {
        btn_submit_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure with a toast: name,
                // position, uploaded photo URL, then the agreement checkbox. The form is sent only
                // when all four pass, so the enabled button alone does not guarantee a submit.
                String name = et_input_name.getText().toString().trim();
                String zhiwei = et_input_zhiwei.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    ToastUtils.showToast(ApplayOfficerActivity.this,"请输入你的姓名");
                    return;
                }
                if(TextUtils.isEmpty(zhiwei)){
                    ToastUtils.showToast(ApplayOfficerActivity.this,"请输入你的职位");
                    return;
                }
                if (TextUtils.isEmpty(photoUrl)){
                    ToastUtils.showToast(ApplayOfficerActivity.this,"请上传身份证正面照片");
                    return;
                }
                if (!cb_apply_officer.isChecked()){
                    ToastUtils.showToast(ApplayOfficerActivity.this,"您还没有阅读推广协议和保密协议");
                    return;
                }
                appalyOfficer();
            }
        });

        rl_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured photo comes back through onActivityResult, which starts the
                // signature request and upload.
                CameraActivity.toCameraActivity(ApplayOfficerActivity.this,1);
            }
        });

        et_input_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String zhiwei = et_input_zhiwei.getText().toString().trim();
                // The length test uses the raw text while the other field is trimmed, so a name of
                // only spaces still enables the button; the click handler's trimmed check then
                // rejects it with a toast.
                if (s.length() > 0 && !TextUtils.isEmpty(zhiwei)) {
                    btn_submit_apply.setEnabled(true);
                    btn_submit_apply.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_submit_apply.setEnabled(false);
                    btn_submit_apply.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });

        et_input_zhiwei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = et_input_name.getText().toString().trim();
                // Mirror of the name watcher: both fields must have text for the button to turn
                // active and use shape_button.
                if (s.length() > 0 && !TextUtils.isEmpty(name)) {
                    btn_submit_apply.setEnabled(true);
                    btn_submit_apply.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_submit_apply.setEnabled(false);
                    btn_submit_apply.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });

        tv_spread_aggrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement links open SpreadDocumentActivity and differ only in the type
                // extra they pass.
                Intent intent = new Intent(ApplayOfficerActivity.this,SpreadDocumentActivity.class);
                intent.putExtra("type","spread_document");
                startActivity(intent);
            }
        });

        tv_screat_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplayOfficerActivity.this,SpreadDocumentActivity.class);
                intent.putExtra("type","spread_secret");
                startActivity(intent);
            }
        });

    }

    //申请分享官
    private String photoUrl = "";
    /**
     * Sends the form as a POST form body with the photo URL from the COS upload, keeping the
     * progress dialog up until the server answers or the request fails.
     */
    private void appalyOfficer() {
        DialogMaker.showProgressDialog(this,"正在提交中...",false);
        UserModel userModel = HttpUtils.readUser(this);
        // map is shared with the other requests, so it is cleared first to drop keys left by
        // earlier calls.
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("name",et_input_name.getText().toString().trim());
        // Sent as displayed; if the profile request has not yet filled tv_phone, whatever text the
        // view holds is submitted.
        map.put("telephone",tv_phone.getText().toString().trim());
        map.put("duty",et_input_zhiwei.getText().toString().trim());
        map.put("hand_card_one",photoUrl);
        LogUtils.i("参数",map.keySet().toString());
        okhttpRequestManager.requestAsyn("api/shareMan/apply", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("申请分享官",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // state 0 means accepted. photoUrl is reset, the success screen opens, and
                    // this screen finishes so back does not return to the form. Any other state
                    // shows the server's msg.
                    if (state == 0){
                        photoUrl = "";
                        jumpToActivity(ApplayOfficerActivity.this,ApplayOfficerSucessActivity.class);
                        finish();
                    }else {
                        ToastUtils.showToast(ApplayOfficerActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast(ApplayOfficerActivity.this,"提交失败，请重试");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The progress dialog closes but no toast is shown on a network failure; only the
                // log records it.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("申请分享官",errorMsg);
            }
        });
    }


    //获取用户信息
    private void getUserInfo(){
        // Fetches the profile only to show the mobile number; a non-zero state or a parse error
        // leaves tv_phone unchanged.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token",userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                    LogUtils.i("获取用户信息",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0){
                        Gson gson = new Gson();
                        // Gson parses the same response text again into UserInfo to reach the
                        // nested member fields.
                        UserInfo userInfo = gson.fromJson(result,UserInfo.class);
                        userInfo.getData().getMember_class();
                        tv_phone.setText(userInfo.getData().getMember_mobile());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("获取用户信息",errorMsg);
            }
        });
    }


    @Override
    public void initview() {
        setTitle(this,"申请成为知识达人");
        et_input_name = (EditText) findViewById(R.id.et_input_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_input_zhiwei = (EditText) findViewById(R.id.et_input_zhiwei);
        iv_idcard = (ImageView) findViewById(R.id.iv_idcard);
        cb_apply_officer = (CheckBox) findViewById(R.id.cb_apply_officer);
        tv_spread_aggrement = (TextView) findViewById(R.id.tv_spread_aggrement);
        tv_screat_rule = (TextView) findViewById(R.id.tv_screat_rule);
        btn_submit_apply = (Button) findViewById(R.id.btn_submit_apply);
        rl_idcard = (RelativeLayout) findViewById(R.id.rl_idcard);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the leave-confirmation dialog, and leaving happens through its tv_no_applay
        // option; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            showApplayDialog();
        }
        return false;
    }

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper and the
     * image load runs there whichever thread sends UPLOAD_PIC.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPLOAD_PIC){
                DialogMaker.dismissProgressDialog();
                LogUtils.i("上传图片路径",photoUrl);
                // Skips loading once the activity is finishing, since the upload can complete
                // after the user has left.
                if (!isFinishing()){
                    ImageLoaderUtil.loadImg(iv_idcard,photoUrl);
                }
            }
        }
    };


    //弹出放弃申请dialog
    private void showApplayDialog(){
        // Each call inflates a fresh dialog layout, so the listeners are attached to new views
        // every time.
        View view = getLayoutInflater().inflate(R.layout.dialog_no_applay, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ll_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applayDialog.dismiss();
            }
        });
        viewHolder.tv_no_applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this option leaves the screen; the other two just dismiss the dialog and
                // keep the form.
                applayDialog.dismiss();
                finish();
            }
        });
        viewHolder.tv_to_applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applayDialog.dismiss();
            }
        });

        applayDialog = new Dialog(this,R.style.transparentFrameWindowStyle);
        applayDialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = applayDialog.getWindow();
        // The window's offset and full-size dimensions are written into its attributes and then
        // applied through onWindowAttributesChanged before show.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置显示位置
        applayDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        applayDialog.setCanceledOnTouchOutside(true);
        applayDialog.show();
    }
    /**
     * Holds the three views of dialog_no_applay looked up once from the inflated root.
     */
    public static class ViewHolder{
        public View rootView;

        public TextView tv_no_applay;

        public TextView tv_to_applay;

        public LinearLayout ll_kefu;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_no_applay = (TextView) rootView.findViewById(R.id.tv_no_applay);
            this.tv_to_applay = (TextView) rootView.findViewById(R.id.tv_to_applay);
            this.ll_kefu = (LinearLayout) rootView.findViewById(R.id.ll_kefu);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with CameraActivity's request and result codes is taken as a captured ID photo;
        // anything else is ignored.
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_CODE){
            // An empty path ends handling with no dialog shown and no upload started.
            final String path = CameraActivity.getImagePath(data);
            if (TextUtils.isEmpty(path)){
                return;
            }
            // The local file is previewed right away, but photoUrl is set only after the COS
            // upload succeeds, so submit stays blocked until then.
            iv_idcard.setImageBitmap(BitmapFactory.decodeFile(path));
            //上传图片

            DialogMaker.showProgressDialog(this,"正在上传中...",false);
            // Uses the shared map as the last request left it, which holds api_token after
            // getUserInfo or appalyOfficer. The progress dialog stays open through the signature
            // call and the upload, and each failure branch here closes it.
            okhttpRequestManager.requestAsyn("api/my/signature", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LogUtils.i("签名","signature received");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int state = jsonObject.getInt("state");
                        if (state == 0){
                            JSONObject data = jsonObject.getJSONObject("data");
                            tmpSecretId = data.getString("tmpSecretId");
                            tmpSecretKey = data.getString("tmpSecretKey");
                            sessionToken = data.getString("sessionToken");
                            // startTime and expiredTime arrive as strings and are parsed into the
                            // long fields that MyCredentialProvider passes on.
                            beginTime = Long.parseLong(data.getString("startTime"));
                            expiredTime = Long.parseLong(data.getString("expiredTime"));
                            // The credentials must be stored before this call, because the
                            // provider reads these fields when it fetches.
                            tencentSetting(path);
                        } else {
                            DialogMaker.dismissProgressDialog();
                            ToastUtils.showToast(ApplayOfficerActivity.this,"上传图片失败，请重新上传");
                        }
                    } catch (JSONException e) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.showToast(ApplayOfficerActivity.this,"上传图片失败，请重新上传");
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showToast(ApplayOfficerActivity.this,"上传图片失败，请重新上传");
                    LogUtils.i("签名",errorMsg);
                }
            });

        }
    }



    /***********************************腾讯云上传图片********************************/
    private String tmpSecretId = Contants.tecent_secretId;
    /**
     * These start from Contants values and zero times; tencentSetting runs only after the
     * signature response has overwritten all five.
     */
    private String tmpSecretKey = Contants.tecent_secretKey;
    private String sessionToken = Contants.tecent_sessionToken;
    private long expiredTime = 0L;
    private long beginTime = 0L;
    /**
     * Builds a new COS service, credential provider and TransferManager for every upload, then
     * uploads filePth into Contants.BUCKET under "/" plus its file name.
     */
    private void tencentSetting(final String filePth) {
        //SDK偏好设置
        CosXmlServiceConfig serviceConfig =
                new CosXmlServiceConfig.Builder()
                        .setAppidAndRegion(Contants.tecentApp_id, Contants.tecent_Region)
                        .setDebuggable(true)
                        .builder();

//初始化传输服务 TransferConfig对传输服务进行配置
        TransferConfig transferConfig = new TransferConfig.Builder().build();

        // Passing null starts a new upload rather than continuing an earlier multipart one.
        String uploadId = null; //若存在初始化分块上传的 UploadId，则赋值对应的 uploadId 值用于续传；否则，赋值 null
        String fileName = FileUtils.getFileName(filePth);
        String cosPath = "/"+fileName; //在 COS 上的存储路径
        String srcPath = filePth; //本地文件的完整路径

        // Created per upload; it reads this activity's credential fields when the SDK asks for
        // credentials.
        QCloudCredentialProvider credentialProvider = new MyCredentialProvider();

        CosXmlService cosXmlService = new CosXmlService(this, serviceConfig, credentialProvider);

//初始化 TransferManager
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

//上传文件
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(Contants.BUCKET, cosPath, srcPath, uploadId);
//设置上传进度回调
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Percentage as a float, e.g. complete 512 of target 2048 gives 25.0 and logs
                // "progress = 25%". With target 0 the float division gives NaN or Infinity, which
                // cast to 0 or Integer.MAX_VALUE.
                float progress = 1.0f * complete / target * 100;
                LogUtils.i("图片上传进度",String.format("progress = %d%%", (int)progress));
            }
        });

//设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                DialogMaker.dismissProgressDialog();
                String path = result.accessUrl;
                int httpCode = result.httpCode;
                String httpMessage = result.httpMessage;
                LogUtils.i("图片上传成功","Success: "+result.printResult()+":"+path+":"+httpCode+":"+httpMessage);

                // Only HTTP 200 stores the URL and notifies handler; any other code closes the
                // dialog with no toast and leaves photoUrl as it was.
                if (httpCode == 200){
                    photoUrl = result.accessUrl;
                    handler.sendEmptyMessage(UPLOAD_PIC);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showToast(ApplayOfficerActivity.this,"上传图片失败，请重新上传");
                // exception is null when the failure came from the service side, so
                // serviceException's message is logged instead.
                LogUtils.i("图片上传失败","Failed: " + (exception == null ? serviceException.getMessage() : exception.toString()));
            }
        });

        //设置任务状态回调, 可以查看任务过程
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                LogUtils.i("图片上传状态改变","Task state:" + state.name());
            }
        });

            cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                    LogUtils.i("图片上传状态改变","Task state:" + state.name());
                }
            });

        //支持续传和暂停操作
        cosxmlUploadTask.resume();
    }


    /**
     * Inner class so it can read the temporary key fields set from the signature response. Each
     * fetch builds SessionQCloudCredentials from their current values, with beginTime and
     * expiredTime as the validity window.
     */
    public class MyCredentialProvider extends BasicLifecycleCredentialProvider {

        //使用从签名接口获得的临时密钥
        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            //这里必须返回是一个 SessionQCloudCredentials 对象
            return new SessionQCloudCredentials(tmpSecretId,
                    tmpSecretKey, sessionToken, beginTime, expiredTime);
        }
    }

    @Override
    public void onClick(View view) {
        // The header back button leads to the same confirm-leave dialog as the hardware back key.
        if (view.getId() == R.id.btn_head_back){
            showApplayDialog();
        }
    }
}
