/*
 * Lets the user submit a complaint with a contact detail, a text and an optional picture, posting
 * them to "api/master/complain". A picture goes from the gallery or camera through the system crop
 * activity. onActivityResult then decodes the crop output and saves it locally, and uploadHeader
 * fetches temporary credentials from "api/my/signature". tencentSetting uploads the saved file to
 * the COS bucket, reading those credentials through MyCredentialProvider. On HTTP 200 the upload
 * callback stores the access URL in photoUrl and signals the handler to show the image. photoUrl
 * is then sent as the "image" field when the complaint is submitted.
 */
package com.zaltetra.qcdk.activity.answers;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.UiUtils;
import com.zaltetra.qcdk.utils.ValidateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TouSuActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult which step finished: gallery pick, camera capture
     * or crop.
     */
    private static final int REQUEST_IMAGE_BY_CAMERA = 0X801;
    private static final int REQUEST_IMAGE_BY_SDCARD = 0X802;
    /**
     * Message code sent to handler once the upload has set photoUrl; it is not a request code.
     */
    private static final int UPLOAD_PIC = 66;
    private static final int UPLOAD_PIC_REQUEST = 0X803;
    private EditText et_input_contact_ways, et_input_advice;
    private ImageView iv_upload_pic, iv_del_img;
    private Button btn_submit;
    private UserModel userModel;
    private Dialog photoDialog;
    private Uri uri;
    private File uplaodFile;
    /**
     * Absolute path of the locally saved crop result, written by setPicToView and read by
     * uploadHeader when it starts the upload; it stays empty until a crop has been saved.
     */
    private String realPathFromUri = "";
    /**
     * Sent as the "id" form field of the complaint; initData makes it "" when the launching intent
     * carries no extra.
     */
    private String problemId = "";
    private TextView tv_contact_ways, tv_advice_turn, tv_upload_pic;
    private String response = "ss";

    /**
     * Access URL of the uploaded picture; empty means no picture is attached, and it is sent as
     * the "image" field as it stands.
     */
    private String photoUrl = "";

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built the activity; the upload callback goes through it to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the upload progress dialog, shows the delete button and loads photoUrl,
            // skipping the load if the activity is already finishing.
            if (msg.what == UPLOAD_PIC) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("上传图片", response);
                iv_del_img.setVisibility(View.VISIBLE);
                if (!isFinishing())
                    ImageLoaderUtil.loadImg(iv_upload_pic, photoUrl);

            }
        }
    };

    /**
     * Output location of the crop request, kept in a field because onActivityResult needs it after
     * the crop activity returns.
     */
    private Uri cropUri;

    /* 永久性key */
    private String tmpSecretId = Contants.tecent_secretId;
    private String tmpSecretKey = Contants.tecent_secretKey;
    private String sessionToken = Contants.tecent_sessionToken;
    /**
     * Both stay 0 until the signature response fills them, and MyCredentialProvider passes them
     * with the secret id, key and token.
     */
    private long expiredTime = 0;  //过期时间
    private long beginTime = 0; //开始时间

    @Override
    public int getLayoutResId() {
        return R.layout.activity_advice_return;
    }

    @Override
    public void initData() {
        problemId = getIntent().getStringExtra(Contants.problem_id);
        // A missing extra would otherwise put null into the "id" form field.
        if (problemId == null)
            problemId = "";
        userModel = HttpUtils.readUser(this);
    }

    @Override
    public void initListener() {
        iv_del_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing photoUrl means the next submit sends an empty "image"; the placeholder
                // drawable is restored and the delete button hidden.
                photoUrl = "";
                iv_del_img.setVisibility(View.GONE);
                iv_upload_pic.setImageResource(R.drawable.photo_feedback);
            }
        });
        //上传图片
        iv_upload_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        //确认提交
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact_ways = et_input_contact_ways.getText().toString().trim();
                String advice = et_input_advice.getText().toString().trim();
                // Checks run in order and each failure shows a toast and returns without sending
                // anything.
                if (TextUtils.isEmpty(contact_ways)) {
                    ToastUtils.showToast(TouSuActivity.this, "请输入你的联系方式");
                    return;
                }
                // The contact passes if any one of the email, mobile or QQ checks accepts it; for
                // example "abc" fails all three and is rejected.
                if (!ValidateUtils.isEmail(contact_ways) && !ValidateUtils.isMobileNO(contact_ways) && !ValidateUtils.isQQCorrect(contact_ways)) {
                    ToastUtils.showToast(TouSuActivity.this, "输入的联系方式格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(advice)) {
                    ToastUtils.showToast(TouSuActivity.this, "请输入你的意见");
                    return;
                }
                // The progress dialog stays up until the request callback dismisses it in either
                // the success or the failure branch.
                DialogMaker.showProgressDialog(TouSuActivity.this, "正在加载中...", false);
                map.clear();
                map.put("api_token", userModel.api_token);
                map.put("content", advice);
                map.put("contact", contact_ways);
                map.put("image", photoUrl);
                map.put("id", problemId);
                okhttpRequestManager.requestAsyn("api/master/complain", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        LogUtils.i("投诉", result);
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            // State 0 means the complaint was accepted: photoUrl is cleared and
                            // the activity finishes; the server's "msg" is shown as a toast in
                            // every case.
                            if (state == 0) {
                                photoUrl = "";
                                finish();
                            }
                            ToastUtils.showToast(TouSuActivity.this, jsonObject.getString("msg"));
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "投诉");
        et_input_contact_ways = findViewById(R.id.et_input_contact_ways);
        et_input_advice = findViewById(R.id.et_input_advice);
        iv_upload_pic = findViewById(R.id.iv_upload_pic);
        btn_submit = findViewById(R.id.btn_submit);
        iv_del_img = findViewById(R.id.iv_del_img);

        tv_contact_ways = findViewById(R.id.tv_contact_ways);
        tv_advice_turn = findViewById(R.id.tv_advice_turn);
        tv_upload_pic = findViewById(R.id.tv_upload_pic);

        btn_submit.setText("提交投诉");
    }

    /**
     * 显示选择框
     */
    private void showPhotoDialog() {
        // Each call inflates a new sheet and replaces photoDialog, so the button listeners always
        // dismiss the dialog shown most recently.
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_choose, null);
        Button btnPic = (Button) view.findViewById(R.id.btn_pic);
        Button btnCamera = (Button) view.findViewById(R.id.btn_camera);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();
                photoDialog.dismiss();
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraUpload();
                photoDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog = new Dialog(this,
                R.style.transparentFrameWindowStyle);
        photoDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // The window gets x 0, y set to the display height, full width and wrap-content height,
        // applied through onWindowAttributesChanged before show.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        photoDialog.onWindowAttributesChanged(wl);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();

    }

    protected void selectPicFromLocal() {
        Intent intent;
        // Below API 19 any image content is requested through GET_CONTENT; from 19 up the pick
        // goes straight to the external media images store; both return under the gallery code.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_IMAGE_BY_SDCARD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Here uri is the field set by selectPicFromCamera, because the camera writes to
                // EXTRA_OUTPUT and the result intent is not read.
                case REQUEST_IMAGE_BY_CAMERA:
                    startImageCrop(uri);
                    break;
                // This uri is a local declared inside the switch and holds the item picked in the
                // gallery.
                case REQUEST_IMAGE_BY_SDCARD:
                    Uri uri = data.getData();
                    startImageCrop(uri);
                    break;
                // The crop output at cropUri is decoded once here for uploadHeader's null check
                // and again inside setPicToView, which must run first because it sets
                // realPathFromUri, the path the upload reads.
                case UPLOAD_PIC_REQUEST:
                    try {
                        bitmap = FileUtils.decodeUri(this, cropUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    setPicToView(cropUri);
                    uploadHeader(bitmap);
                    break;
            }
        }
    }

    /**
     * 假如是6.0以上手机，对权限判断，否则直接打开相机
     */
    private void cameraUpload() {
        //判断权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Without the camera permission on API 23 and later only a toast is shown and the
            // camera is not opened.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(this, "您还没有打开照相权限,需要先开启照相权限");
            } else {
                selectPicFromCamera();
            }
        } else {
            //android 6.0以前直接打开照相
            selectPicFromCamera();
        }
    }

    protected void selectPicFromCamera() {
        if (!UiUtils.isSdCardUsed(this)) {

            Toast.makeText(getContext(), "SDK不存在，不能上传图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // 用于保存调用相机拍照后所生成的文件
        String fileName = Environment.getExternalStorageDirectory() + "/" + "autoandroid";
        // The folder "autoandroid" under external storage is created on first use to hold camera
        // captures.
        File dirFirstFolder = new File(fileName);
        if (!dirFirstFolder.exists()) {// 如果目录不存在，则创建一个目录
            dirFirstFolder.mkdirs();// 创建目录
        }
        // The file name is prefixed with the current milliseconds, as in "<millis>tousuTemp.jpg",
        // so each capture gets a new file.
        File cameraFile = new File(fileName, System.currentTimeMillis() + "tousuTemp.jpg");
        // From Android N a FileProvider content URI under the app's authority is passed to the
        // camera; earlier versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            uri = FileProvider.getUriForFile(this, "com.zaltetra.qcdk.fileprovider", cameraFile);

        } else {
            uri = Uri.fromFile(cameraFile);
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_IMAGE_BY_CAMERA);
    }

    private void startImageCrop(Uri uri) {
        // Asks the system crop activity for a square image, with read access to the source URI
        // granted through the flag.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //aOSp7可以这样请求权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 with output 200 by 200 pixels, scaled, and the format given by the PNG enum
        // name.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        //输出地址
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/tousu.JPEG");
        // Every crop writes to the same "tousu.JPEG" path in the external storage root, so a new
        // crop overwrites the previous one.
        intent.putExtra("output", cropUri);
        startActivityForResult(intent, UPLOAD_PIC_REQUEST);
    }

    private void uploadHeader(Bitmap bitmap) {
        // A null bitmap, for example when the crop output could not be opened, stops here with a
        // toast and no network call.
        if (bitmap == null) {
            Toast.makeText(getContext(), "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        }
        uplaodFile = new File(Environment.getExternalStorageDirectory() + "/cartshot", "tousu.jpg");
        DialogMaker.showProgressDialog(this, "正在上传中...", false);
        // Fetches temporary upload credentials; the progress dialog opened above stays up on
        // success and is dismissed by the upload callbacks.
        okhttpRequestManager.requestAsyn("api/my/signature", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // The credential fields are filled before tencentSetting runs, since
                    // MyCredentialProvider reads them when the upload asks for credentials.
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        tmpSecretId = data.getString("tmpSecretId");
                        tmpSecretKey = data.getString("tmpSecretKey");
                        sessionToken = data.getString("sessionToken");
                        // startTime and expiredTime arrive as strings and are parsed into the long
                        // fields.
                        beginTime = Long.parseLong(data.getString("startTime"));
                        expiredTime = Long.parseLong(data.getString("expiredTime"));
                        tencentSetting(realPathFromUri);
                    } else {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.showToast(TouSuActivity.this, jsonObject.optString("msg"));
                    }

                } catch (JSONException e) {
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showToast(TouSuActivity.this, "上传失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("签名", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * 腾讯云
     *
     * @param imagePath
     */
    private void tencentSetting(String imagePath) {
        // A new config, service and transfer manager are built for each upload, using the app id
        // and region from Contants.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(Contants.tecentApp_id, Contants.tecent_Region)
                .setDebuggable(true)
                .builder();
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        String filename = FileUtils.getFileName(imagePath);
        QCloudCredentialProvider credentialProvider = new MyCredentialProvider();
        CosXmlService cosXmlService = new CosXmlService(this, serviceConfig, credentialProvider);
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        String bucket = Contants.BUCKET; //存储桶，格式：BucketName-APPID
        // The object key prefixes the local file name with a random id, so each upload gets its own
        // object in the bucket.
        String cosPath = "/" + UUID.randomUUID().toString() + "_" + filename; //对象在存储桶中的位置标识符，即称对象键
        String srcPath = imagePath; //本地文件的绝对路径
        // 上传时可以指定是否支持断点续传
        String uploadId = null;
        // A null uploadId starts a new upload rather than continuing an earlier one.
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, uploadId);

        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Percent as a float; for example 512 of 2048 bytes gives 1.0f * 512 / 2048 * 100
                // = 25.0, logged as "progress = 25%".
                float progress = 1.0f * complete / target * 100;
                LogUtils.i("图片上传进度", String.format("progress = %d%%", (int) progress));
            }
        });


        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                DialogMaker.dismissProgressDialog();
                String accessUrl = result.accessUrl; //下载URL
                int httpCode = result.httpCode; //Http code
                String httpMessage = result.httpMessage; //Http message
                LogUtils.i("图片上传成功", "Success: " + result.printResult() + ":" + accessUrl + ":" + httpCode + ":" + httpMessage);
                // Only HTTP 200 stores the access URL and signals the handler; any other code
                // dismisses the dialog and leaves photoUrl as it was.
                if (httpCode == 200) {
                    photoUrl = result.accessUrl;
                    handler.sendEmptyMessage(UPLOAD_PIC);
                }
            }


            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                DialogMaker.dismissProgressDialog();
                // The log uses the service exception's message when there is no client exception.
                LogUtils.i("图片上传失败", "Failed: " + (exception == null ? serviceException.getMessage() : exception.toString()));
            }
        });
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
      /*state
        WAITING
        WAITING_FOR_TASK_SLOT
        PREPARING
        IN_PROGRESS
        PAUSED
        RESUMED_WAITING
        COMPLETED
        FAILED
        CANCELED*/
                LogUtils.i("图片上传状态改变", "Task state:" + state.name());
            }
        });
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
      /*state
        WAITING
        WAITING_FOR_TASK_SLOT
        PREPARING
        IN_PROGRESS
        PAUSED
        RESUMED_WAITING
        COMPLETED
        FAILED
        CANCELED*/
                LogUtils.i("图片上传状态改变", "Task state:" + state.name());
            }
        });
        // Nothing is transferred until resume() is called, so every listener is attached before
        // it.
        cosxmlUploadTask.resume();
    }

    private void setPicToView(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Decodes the crop output and saves it as "tousuTemp.jpg"; if the file cannot be
            // opened, realPathFromUri keeps its earlier value.
            bitmap = FileUtils.decodeUri(this, uri);
            realPathFromUri = FileUtils.saveFile(this, "tousuTemp.jpg", bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the upload the temporary secret id, key, session token and validity window taken from
     * the activity's fields at the moment of each fetch.
     */
    public class MyCredentialProvider extends BasicLifecycleCredentialProvider {

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, beginTime, expiredTime);
        }
    }
}
