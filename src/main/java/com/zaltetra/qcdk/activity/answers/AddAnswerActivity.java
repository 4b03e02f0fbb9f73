/*
 * Screen for posting an answer to a problem: it shows the problem's text and picture, collects the
 * answer text, can attach one picture and sends everything to the server. Picture flow: the
 * chooser dialog starts the camera or gallery, and onActivityResult sends the image to a crop
 * activity. The cropped file is saved locally into realPathFromUri, then uploadHeader fetches
 * temporary credentials into the tmp/time fields that MyCredentialProvider reads, and
 * tencentSetting uploads the file to COS. On a 200 response photoUrl is set and a UPLOAD_PIC
 * message makes the main-thread handler show the thumbnail; submitPublish later sends photoUrl as
 * the answer's pic, so a post made before the upload finishes carries an empty picture.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ProblemBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShowBigPhoto;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页专家解答的添加发布
 */

public class AddAnswerActivity extends BaseActivity {

    private ImageView iv_upload_pic;
    private EditText et_content;
    private TextView tv_cancle;
    private TextView tv_publish;
    /**
     * Shows the problem text, first from the intent's content extra, then from the server copy
     * loaded by requestDetail.
     */
    private TextView tv_problem_content;
    /**
     * Shows the current length of et_content, updated on every edit.
     */
    private TextView tv_text_length;
    /**
     * Thumbnail of the problem picture; hidden when there is none, tapping it opens pic full size.
     */
    private ImageView iv_see_pic;

    /**
     * Sent as problem_id for type "3" problems and as id for every other type.
     */
    private String problem_id = "";
    /**
     * Local path of the last cropped picture saved by setPicToView; tencentSetting uploads this
     * path, and it stays empty until a crop has been saved.
     */
    private String realPathFromUri = "";
    private ProblemBean problemBean;
    /**
     * "3" selects the consultation answer endpoint in submitPublish; any other value, including
     * the empty default, selects the expert answer endpoint.
     */
    private String problem_type = "";
    private String content;
    private String pic;//查看原始图片地址

    /**
     * 上传图片文件
     */
    private File uplaodFile;
    /**
     * 选择图片的对话框
     */
    private Dialog photoDialog;
    //拍照上传图片
    private static final int REQUEST_IMAGE_BY_CAMERA = 0x801;
    //从本地选择图片（相册）
    private static final int REQUEST_IMAGE_BY_SDCARD = 0x802;
    //裁剪图片上传
    private static final int UPLOAD_PIC_REQUEST =0x803;
    /**
     * COS access URL of the uploaded picture; set only when an upload returns HTTP 200 and sent as
     * the pic parameter on publish.
     */
    private String photoUrl = "";
    /**
     * Message code sent from the COS success callback so that the thumbnail is loaded through
     * handler.
     */
    private static final int UPLOAD_PIC = 66;
    private String response="ss";
    /**
     * 拍照图片的uri
     */
    private Uri uri;
    //裁剪图片URI
    private Uri cropUri;
    /**
     * Created while the activity is constructed, so it handles messages on the main thread, where
     * views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==UPLOAD_PIC){
                DialogMaker.dismissProgressDialog();
                LogUtils.i("上传图片",response);
                // The upload can finish after the user has left the screen; skipping the load then
                // avoids touching views of a finishing activity.
                if (!isFinishing()) {
                    ImageLoaderUtil.loadImg(iv_upload_pic,photoUrl);
                }
            }
        }
    };

    /**初始化腾讯云空间的key值**/
    private String tmpSecretId = Contants.tecent_secretId;
    /**
     * These start from Contants values and are overwritten from the signature response in
     * uploadHeader before each upload; MyCredentialProvider reads whatever they hold when COS asks
     * for credentials.
     */
    private String tmpSecretKey = Contants.tecent_secretKey;
    private String sessionToken = Contants.tecent_sessionToken;
    /**
     * Start and expiry times of the temporary credentials, 0 until a signature response has been
     * parsed.
     */
    private long expiredTime = 0;
    private long beginTime = 0;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_answer;
    }

    @Override
    public void initData() {
        // Missing content, problem_type and pic extras become "", so later equals("3") and isEmpty
        // checks need no null handling; problem_id is not normalized.
        content=getIntent().getStringExtra("content");
        problem_id = getIntent().getStringExtra(Contants.problem_id);
        problem_type = getIntent().getStringExtra("problem_type");
        if(problem_type==null){
            problem_type="";
        }
        pic=getIntent().getStringExtra("pic");
        if(content==null){
            content="";
        }
        if(pic==null){
            pic="";
        }
        tv_problem_content.setText(content);

        // Shows the intent's picture at once; requestDetail may replace it when the server copy
        // arrives.
        if(pic==null||TextUtils.isEmpty(pic)){
            iv_see_pic.setVisibility(View.GONE);
        }else{
            iv_see_pic.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImg(iv_see_pic,pic);
        }

        // Loads the server copy of the problem, which overrides the text and, when present, the
        // picture.
        requestDetail();
    }

    @Override
    public void initListener() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, whitespace included: "  " shows 2, although publish
                // trims it to empty and rejects it.
                tv_text_length.setText(""+s.length());
            }
        });

        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that come too quickly after the previous one, so one press cannot
                // send two publish requests.
                if(StringUtils.isFastDoubleClick())
                {
                    return;
                }else {
                    UserModel userModel = HttpUtils.readUser(AddAnswerActivity.this);
                    // The login check comes first: a logged-out user is sent to LoginActivity even
                    // with an empty answer.
                    if (userModel.islogin){
                        // Only trimmed text counts, so an answer of spaces only is refused with a
                        // toast.
                        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                            ToastUtils.showToast(AddAnswerActivity.this, "请输入你要发布的内容");
                            return;
                        }
                        //问诊 咨询 发布请求  首页专家解答的 发布请求
                        submitPublish();
                    }else {
                        jumpToActivity(AddAnswerActivity.this, LoginActivity.class);
                    }
                }
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_upload_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same double-tap guard, so the picture dialog is not opened twice.
                if(StringUtils.isFastDoubleClick())
                {
                    return;
                }else {
                    showPhotoDialog();
                }
            }
        });

        iv_see_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens pic, which initValue replaces with the server's picture when it has one.
                ShowBigPhoto showBigPhoto=new ShowBigPhoto(AddAnswerActivity.this,pic);
                showBigPhoto.showDetailPhoto();
            }
        });
    }

    /**
     * 根据ID获取问诊
     */
    private void requestDetail() {
        // Blocks the screen with a non-cancelable progress dialog; both callbacks dismiss it.
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        UserModel userModel = HttpUtils.readUser(this);
        // Puts the token and problem id into the shared request map without clearing it first.
        map.put("api_token",userModel.api_token);
        map.put("problem_id",problem_id);
        okhttpRequestManager.requestAsyn("api/problem/detailOne",OkhttpRequestManager.TYPE_POST_FORM,map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int state=jsonObject.getInt("state");
                    // State 0 means success: the data object is mapped into ProblemBean and shown;
                    // any other state shows the server's msg.
                    if(state==0){
                        Gson gson = new Gson();
                        problemBean = gson.fromJson(jsonObject.getJSONObject("data").toString(), ProblemBean.class);
                        initValue(problemBean);
                    }else{
                        ToastUtils.showToast(AddAnswerActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    private void initValue(ProblemBean problemBean) {
        // When the server has no picture the thumbnail is hidden but pic keeps its intent value;
        // when it has one, pic is replaced so a tap opens the server's picture.
        if(problemBean.getProblem_pic()==null||TextUtils.isEmpty(problemBean.getProblem_pic())){
            iv_see_pic.setVisibility(View.GONE);
        }else{
            iv_see_pic.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImg(iv_see_pic,problemBean.getProblem_pic());
            pic=problemBean.getProblem_pic();
        }
        // The server text replaces the intent text unconditionally.
        tv_problem_content.setText(problemBean.getProblem_content());
    }

    private void submitPublish() {
        // Non-cancelable progress dialog for the duration of the publish request.
        DialogMaker.showProgressDialog(this,"发布中...",false);
        UserModel userModel = HttpUtils.readUser(this);
        String httpUrl;
        /***type等于3时使用问诊回答接口***/
        if(problem_type.equals("3")){
            httpUrl="api/problem/answer";
            // Clearing removes entries left by earlier requests, such as requestDetail's
            // problem_id, so only this endpoint's parameters are sent.
            map.clear();
            map.put("api_token",userModel.api_token);
            map.put("problem_id",problem_id);
            map.put("content",et_content.getText().toString().trim());
            //图片地址
            map.put("pic",photoUrl);
        }else {
            /***首页专家解答的咨询接口***/
            httpUrl="api/master/answer";
            map.clear();
            map.put("api_token",userModel.api_token);
            map.put("id",problem_id);
            map.put("content",et_content.getText().toString().trim());
            //图片地址
            map.put("pic",photoUrl);
        }
        okhttpRequestManager.requestAsyn(httpUrl,OkhttpRequestManager.TYPE_POST_FORM,map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int state=jsonObject.getInt("state");
                    // On success the screen closes; the server's msg is toasted in both the
                    // success and failure cases.
                    if(state==0){
                        finish();
                    }
                    ToastUtils.showToast(AddAnswerActivity.this,jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On a network failure only the dialog is closed; the typed answer stays so the
                // user can try again.
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    @Override
    public void initview() {
        tv_cancle=(TextView)findViewById(R.id.tv_cancle);
        tv_publish =(TextView)findViewById(R.id.tv_publish);
        tv_problem_content=(TextView)findViewById(R.id.tv_problem_content);
        iv_see_pic =(ImageView)findViewById(R.id.iv_see_pic);
        et_content=(EditText)findViewById(R.id.et_content);
        iv_upload_pic=(ImageView)findViewById(R.id.iv_upload_pic);
        tv_text_length=(TextView)findViewById(R.id.tv_text_length);
    }

    /** 展示选择图片的对话框 **/
    private void showPhotoDialog() {
        // Builds a bottom sheet with gallery, camera and cancel buttons; each button also
        // dismisses the dialog.
        View rv =getLayoutInflater().inflate(R.layout.dialog_photo_choose, null);
        Button btnPic = (Button) rv.findViewById(R.id.btn_pic);
        Button btnCamera = (Button) rv.findViewById(R.id.btn_camera);
        Button btnCancel = (Button) rv.findViewById(R.id.btn_cancel);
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
        photoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photoDialog.setContentView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height, with full width and wrapped height, places the sheet at
        // the bottom of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示的高度
        photoDialog.onWindowAttributesChanged(wl);
        // 设置显示的属性
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();
    }
    /**
     * 从本地选取图片
     */
    protected void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image GET_CONTENT picker is used; from 19 on the MediaStore
        // images collection is picked from directly.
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
        // Cancelled camera, gallery or crop results are ignored, so an earlier photoUrl and
        // thumbnail stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_BY_CAMERA:
                    // The camera returns no data when EXTRA_OUTPUT is given, so the uri field set
                    // in selectPicFromCamera is cropped.
                    startImageCrop(uri);
                    break;
                case REQUEST_IMAGE_BY_SDCARD: {
                    // The gallery returns the chosen image's Uri in the result intent.
                    Uri uri = data.getData();
                    startImageCrop(uri);
                    break;
                }
                case UPLOAD_PIC_REQUEST:
                    Bitmap bitmap = null;
                    try {
                        // If the cropped file cannot be opened, bitmap stays null and uploadHeader
                        // stops with a toast.
                        bitmap = FileUtils.decodeUri(this, cropUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Must run before uploadHeader, because the upload reads realPathFromUri,
                    // which setPicToView fills in.
                    setPicToView(cropUri);
                    uploadHeader(bitmap);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 拍照上传图片
     */
    private void cameraUpload() {
        // 是否有拍照权限
        if (Build.VERSION.SDK_INT >= 23) {
            // The camera permission is only checked, not requested; without it the user just gets
            // a toast.
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // 验证是否许可权限
            if (check != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(this,"您还没有打开照相权限,需要先开启照相权限");
            } else {
                selectPicFromCamera();
            }
        } else {
            selectPicFromCamera();
        }
    }

    /**
     * 启动相机获取图片
     * Build.VERSION.SDK_INT >= 24  Android 7.0（API 24）及以上版本需要采用FileProvider
     */
    protected void selectPicFromCamera() {
        // Without usable external storage there is nowhere to write the photo, so the capture is
        // aborted.
        if (!UiUtils.isSdCardUsed(this)) {
            Toast.makeText(getContext(),"SDK不存在，不能上传图片",Toast.LENGTH_SHORT).show();
            return;
        }
        // Photos go to an autoandroid folder on external storage, created on first use.
        String fileName = Environment.getExternalStorageDirectory() + "/autoandroid";
        File dirFirstFolder = new File(fileName);//新建一级主目录
        if (!dirFirstFolder.exists()) {//判断目录是否存在,如果文件夹不存在
            dirFirstFolder.mkdirs();//新建目录
        }
        // The timestamp prefix gives each capture its own file name.
        File cameraFile = new File(fileName, System.currentTimeMillis() + "addanswerTemp.jpg");
        // 将拍照所得的相片保存到SD卡autoandroid目录
        if (Build.VERSION.SDK_INT >= 24) {
            uri= FileProvider.getUriForFile(this, "com.zaltetra.qcdk.fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_IMAGE_BY_CAMERA);
    }

    /**
     * 图片裁剪操作
     *
     * @param uri
     */
    private void startImageCrop(Uri uri) {
        // Asks a crop activity for a square 1:1 crop scaled to 200×200 pixels; the read grant lets
        // it open FileProvider content Uris.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 授予读取URI权限
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // Each crop writes to the same fixed file at the root of external storage, overwriting the
        // previous crop.
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/addanswer.JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(intent, UPLOAD_PIC_REQUEST);
    }

    /**
     * 上传图片： 1） 先调用获取签名接口得到临时密钥
     * 2）调用腾讯云COS上传裁剪后保存的图片
     *
     * @param bitmap
     */
    private void uploadHeader(Bitmap bitmap) {
        // A null bitmap means the crop could not be read; no signature request is made.
        if (bitmap == null) {
            Toast.makeText(getContext(),"请上传图片",Toast.LENGTH_SHORT).show();
            return;
        }
        uplaodFile = new File(Environment.getExternalStorageDirectory() + "/cartshot", "addanswer.jpg");
        DialogMaker.showProgressDialog(this,"正在上传中...",false);
        // Requests temporary upload credentials; the progress dialog stays open through the COS
        // upload and is dismissed by its callbacks, or here on error.
        okhttpRequestManager.requestAsyn("api/my/signature",OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int state=jsonObject.getInt("state");
                    if(state==0){
                        JSONObject data=jsonObject.getJSONObject("data");
                        // All five credential fields are stored before tencentSetting runs, so the
                        // provider hands these fresh values to COS.
                        tmpSecretId = data.getString("tmpSecretId");
                        tmpSecretKey = data.getString("tmpSecretKey");
                        sessionToken = data.getString("sessionToken");
                        beginTime = Long.parseLong(data.getString("startTime"));
                        expiredTime =  Long.parseLong(data.getString("expiredTime"));
                        tencentSetting(realPathFromUri);
                    }else{
                        DialogMaker.dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showToast(AddAnswerActivity.this,"上传失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("签名",errorMsg);
            }
        });
    }

    private void tencentSetting(String imagePath) {


        // Configures the COS client for the app id and region kept in Contants.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(Contants.tecentApp_id, Contants.tecent_Region)
                .setDebuggable(true)
                .builder();
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        String filename = FileUtils.getFileName(imagePath);

        // The provider reads the credential fields when credentials are fetched, not when it is
        // created.
        QCloudCredentialProvider credentialProvider = new MyCredentialProvider();
        CosXmlService cosXmlService = new CosXmlService(this, serviceConfig, credentialProvider);
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        String bucket = Contants.BUCKET; //存储桶
       // The random UUID prefix keeps uploads with the same file name apart, e.g. x.jpg becomes
       // /<uuid>_x.jpg.
       String cosPath = "/"+UUID.randomUUID().toString()+"_"+filename; //对象在存储桶中的位置，即称对象键
     String srcPath = imagePath; //本地文件的绝对路径
//        uploadId用于续传
        String uploadId = null;

        COSXMLUploadTask cosxmlUploadTask =
                transferManager.upload(bucket, cosPath, srcPath, uploadId);
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener()
        {
            @Override
            public void onProgress(long complete, long target) {
             // Converts bytes to a percentage: 512 of 2048 bytes gives 25.0, logged as 25%.
             float progress = 1.0f * complete / target * 100;
             LogUtils.i("图片上传进度",
                   String.format("progress = %d%%", (int) progress));
            }
        });

        // 设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                DialogMaker.dismissProgressDialog();
                String accessUrl = result.accessUrl;
                int httpCode = result.httpCode;
                String httpMessage = result.httpMessage;
                LogUtils.i("图片上传成功","Success: " + result.printResult()+":"
                        +accessUrl+":"+httpCode+":"+httpMessage);
                // Only HTTP 200 stores the URL and triggers the thumbnail; other codes leave
                // photoUrl unchanged and only log.
                if (httpCode == 200) {
                    photoUrl = result.accessUrl;
                    handler.sendEmptyMessage(UPLOAD_PIC);
                }

            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                // A null client exception means the failure came from the service side, so that
                // message is logged instead.
                DialogMaker.dismissProgressDialog();
                ToastUtils.showToast(AddAnswerActivity.this,"上传失败");
                LogUtils.i("图片上传失败","Failed: " + (clientException == null
                        ? serviceException.getMessage() : clientException.toString()));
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
       cosxmlUploadTask.resume();
    }


    /**
     * 读取裁剪后的图片并保存到本地
     * @param uri
     */
    private void setPicToView(Uri uri) {
        // Decodes the cropped image and saves it through FileUtils under addanswerTemp.jpg; the
        // returned path becomes the upload source, and a read failure leaves the previous path in
        // place.
        try {
            Bitmap bitmap = FileUtils.decodeUri(this, uri);
            realPathFromUri = FileUtils.saveFile(this, "addanswerTemp.jpg", bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    //自定义签名密钥接口
    //继承自 BasicLifecycleCredentialProvider 提供了秘钥生命周期的托管
    public class MyCredentialProvider extends BasicLifecycleCredentialProvider {
        /**
         * Inner class, so it can read the activity's credential fields; each fetch builds session
         * credentials from their current values.
         */
        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            // 返回由签名接口获取的临时密钥
            return new SessionQCloudCredentials(
                    tmpSecretId,
                    tmpSecretKey,
                    sessionToken,
                    beginTime,
                    expiredTime
            );
        }
    }

}
