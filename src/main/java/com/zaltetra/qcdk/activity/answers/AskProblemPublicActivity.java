/*
 * Lets a user write and publish a question: it restores a saved draft, loads course categories
 * into two horizontal grids, can attach one cropped picture uploaded to object storage, and posts
 * the question. A picture goes from the gallery or camera to a crop written to a fixed file, then
 * to a re-saved local copy whose path realPathFromUri holds. uploadHeader first fetches temporary
 * credentials into fields that MyCredentialProvider reads, and only then does tencentSetting
 * upload that file. The upload result comes back through handler, which shows the picture from
 * photoUrl. submitRequest later sends photoUrl, class_id and the anonymous flag, and leaving with
 * non-blank text asks whether to keep the draft under the key save_one.
 */
package com.zaltetra.qcdk.activity.answers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.zaltetra.qcdk.adapter.AreaListAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CategoryBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.SoftInputUtil;
import com.zaltetra.qcdk.utils.SpUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.UiUtils;
import com.zaltetra.qcdk.view.AlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 提问（弹窗编辑,sp保存一次编辑的内容，取消显示dialog弹窗）
 */

public class AskProblemPublicActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; each
     * of the three codes used there must stay distinct so the gallery, camera and crop results are
     * not confused.
     */
    private static final int REQUEST_IMAGE_BY_CAMERA = 0x0801;// 获取相机拍摄的照片
    private static final int REQUEST_IMAGE_BY_SDCARD = 0x0802; // 获取手机本地图片

    /**
     * Message code that the upload success callback sends to handler, which then shows the
     * uploaded picture.
     */
    private static final int UPLOAD_PIC = 0x42;//上传图片
    private static final int UPLOAD_PIC_REQUEST = 0x803;// 裁剪后上传图片

    private TextView tv_ask_skill;
    private EditText et_content;
    private ImageView iv_upload_pic;
    private TextView tv_text_length;
    private LinearLayout ll_niming_ask;
    private ToggleButton switch_noname;
    private GridView gv_area_1;
    private GridView gv_area_2;
    private Button btn_submit;

    /**
     * Selected category id sent as class_id; initValue sets it to the first category, and grid
     * clicks replace it. It stays empty if the category request never succeeds.
     */
    private String class_id = "";

    private Dialog photoDialog;

    /**
     * Output target given to the camera app. onActivityResult reads it back because a capture with
     * EXTRA_OUTPUT returns its picture through this URI rather than through the result intent.
     */
    private Uri uri;

    private File uplaodFile;
    private AreaListAdapter areaListAdapter;
    private AreaListAdapter areaListAdapter2;
    private List<CategoryBean> category_typeList;

    //图片路径
    private String realPathFromUri = "";
    /**
     * Fixed file URI that the crop activity writes to; startImageCrop sets it and the
     * UPLOAD_PIC_REQUEST branch decodes it.
     */
    private Uri cropUri;
    private String response = "ss";

    /**
     * Storage URL of the uploaded picture, set only on an upload that returns HTTP 200. It stays
     * empty when no picture is attached, and submitRequest sends it as pic either way.
     */
    private String photoUrl = "";

    /**
     * Created on the main thread during construction, so its messages run there; the upload
     * callback goes through it to touch iv_upload_pic.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPLOAD_PIC) {
                DialogMaker.dismissProgressDialog();
                LogUtils.d("上传图片： " + response);
                // A finishing activity gets no image load, so a late upload result does not update
                // a screen that is closing.
                if (!isFinishing()) {
                    ImageLoaderUtil.loadImg(iv_upload_pic, photoUrl);
                }
            }
        }
    };

    private PopupWindow popupWindow;
    /**
     * Temporary credentials and their validity window start from constants and are overwritten by
     * each successful signature response; MyCredentialProvider reads them when the upload asks for
     * credentials.
     */
    private String tmpSecretId = Contants.tecent_secretId;
    private String tmpSecretKey = Contants.tecent_secretKey;
    private String sessionToken = Contants.tecent_sessionToken;
    private long expiredTime = 0;
    private long beginTime = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ask_problem_public;
    }

    @Override
    public void initData() {
        // Restores the draft stored under save_one, which showdialog or a successful submit
        // writes; a missing key gives an empty string and an empty box.
        if (!SpUtils.getString(this, "save_one", "").equals("")) {
            et_content.setText(SpUtils.getString(this, "save_one", ""));
        } else {
            et_content.setText("");
        }
        // The list must exist before requestData, whose callback clears and refills it.
        category_typeList = new ArrayList<>();

        requestData();
    }

    @Override
    public void doReback() {
        // Blank or whitespace-only text leaves at once; anything else goes through the save-draft
        // prompt. onBackPressed applies the same rule so both exits behave alike.
        if (et_content.getText().toString().trim().equals("")) {
            finish();
        } else {
            showdialog();
        }
    }

    @Override
    public void onBackPressed() {
        if (et_content.getText().toString().trim().equals("")) {
            finish();
        } else {
            showdialog();
        }
    }

    /**
     * @desc 显示弹窗
     */
    private void showdialog() {
        // Both buttons finish the activity. The negative one stores an empty draft, so the next
        // visit starts blank, and the positive one stores the trimmed text for initData to
        // restore.
        new AlertDialog(this).builder().setCancelable(true).setMsg(getString(R.string.save_edit)).setNegativeButton(getString(R.string.no_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.putString(AskProblemPublicActivity.this, "save_one", "");
                finish();
            }
        }).setPositiveButton(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.putString(AskProblemPublicActivity.this, "save_one", et_content.getText().toString().trim());
                finish();
            }
        }).show();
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
                // The counter and button colour use the raw length, while the submit click checks
                // the trimmed length. For example "  abcdefgh  " has 12 characters and turns the
                // button active, but trims to 8 and is rejected at submit.
                tv_text_length.setText(s.length() + "/500");
                if (s.length() < 10) {
                    btn_submit.setBackgroundResource(R.drawable.shape_button_gray);
                } else {
                    btn_submit.setBackgroundResource(R.drawable.shape_button);
                }
            }
        });

        /**
         * @desc 上传图片
         */
        iv_upload_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });

        tv_ask_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_popupwindow();
            }
        });

        // Submission is blocked for empty text or fewer than 10 trimmed characters; only text that
        // passes both checks reaches submitRequest.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(AskProblemPublicActivity.this, "请输入你要输入的问题");
                    return;
                }

                if (content.length() < 10) {
                    ToastUtils.showToast(AskProblemPublicActivity.this, "输入问题至少输入10个字");
                    return;
                }

                submitRequest();
            }
        });
    }

    private void submitRequest() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(AskProblemPublicActivity.this, "提交中...", false);
        // map is a shared request parameter holder that other requests also fill, so it is cleared
        // before this request's fields go in.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("content", et_content.getText().toString().trim());
        map.put("pic", photoUrl);
        map.put("class_id", class_id);
        // The toggle becomes the string flag is_anonymous: "1" when checked and "0" otherwise.
        if (switch_noname.isChecked()) {
            map.put("is_anonymous", "1");
        } else {
            map.put("is_anonymous", "0");
        }

        okhttpRequestManager.requestAsyn("api/problem/askPublic", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("提交问题", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // State 0 means success. The new problem id is passed to the invite screen
                    // when it is non-empty, the draft is cleared so it does not come back next
                    // time, and this screen closes. Any other state shows the server's msg.
                    if (state == 0) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        String problem_id = object.getString("problem_id");

                        Intent intent = new Intent(AskProblemPublicActivity.this, InviteFriendAskActivity.class);
                        if (problem_id != null && !TextUtils.isEmpty(problem_id)) {
                            intent.putExtra(Contants.problem_id, problem_id);
                        }
                        SpUtils.putString(AskProblemPublicActivity.this, "save_one", "");
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showToast(AskProblemPublicActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(AskProblemPublicActivity.this, "提交失败");
                }
            }

            // A transport failure only closes the progress dialog; the screen and the draft stay
            // as they were, so the user can tap submit again.
            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "提问");

        et_content = (EditText) findViewById(R.id.et_content);
        iv_upload_pic = (ImageView) findViewById(R.id.iv_upload_pic);
        tv_text_length = (TextView) findViewById(R.id.tv_text_length);
        switch_noname = (ToggleButton) findViewById(R.id.switch_noname);
        ll_niming_ask = (LinearLayout) findViewById(R.id.ll_niming_ask);
        tv_ask_skill = (TextView) findViewById(R.id.tv_ask_skill);

        gv_area_1 = (GridView) findViewById(R.id.gv_area_1);
        gv_area_2 = (GridView) findViewById(R.id.gv_area_2);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    private void requestData() {
        map.clear();
        // Loads course categories. Only state 0 rebuilds category_typeList, each entry holding cid
        // and class_name. Parse errors are caught silently, and the list and grids are left as
        // they were.
        okhttpRequestManager.requestAsyn("api/lesson/category", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("课程分类", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray category = data.getJSONArray("category");

                        category_typeList.clear();
                        for (int i = 0; i < category.length(); i++) {
                            CategoryBean categoryBean = new CategoryBean();
                            JSONObject categoryObject = (JSONObject) category.get(i);
                            String cid = categoryObject.getString("cid");
                            String class_name = categoryObject.getString("class_name");
                            categoryBean.setCid(cid);
                            categoryBean.setClass_name(class_name);
                            category_typeList.add(categoryBean);
                        }

                        // The grids are built only after the list is complete, because initValue
                        // splits it by size.
                        initValue();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("课程分类", errorMsg);
            }
        });
    }

    /**
     * Splits the categories into two halves shown in two single-row grids and preselects the first
     * category. For 5 categories size/2 is 2, so grid one gets indices 0 and 1 and grid two gets 2
     * to 4. For 1 category grid one is empty with width 0, and the only item sits in grid two.
     */
    private void initValue() {
        if (category_typeList == null || category_typeList.size() == 0) {
            return;
        }
        class_id = category_typeList.get(0).getCid();
        final List<CategoryBean> halfTypeList = new ArrayList<>();
        final List<CategoryBean> half2TypeList = new ArrayList<>();
        halfTypeList.clear();
        half2TypeList.clear();
        for (int i = 0; i < category_typeList.size() / 2; i++) {
            halfTypeList.add(category_typeList.get(i));
        }
        for (int i = category_typeList.size() / 2; i < category_typeList.size(); i++) {
            half2TypeList.add(category_typeList.get(i));
        }

        // Item width in dp; each column also reserves 10 for spacing, and both figures are scaled
        // by screen density below.
        int length = 78;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Width needed to fit every column in one row. For example 2 items at density 2.0 give 2 *
        // (78 + 10) * 2 = 352 px, and each item is 78 * 2 = 156 px wide.
        int gridviewWidth = (int) (halfTypeList.size() * (length + 10) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gv_area_1.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gv_area_1.setColumnWidth(itemWidth); // 设置列表项宽
        gv_area_1.setHorizontalSpacing(10); // 设置列表项水平间距
        gv_area_1.setStretchMode(GridView.NO_STRETCH);
        gv_area_1.setNumColumns(halfTypeList.size()); // 设置列数量=列表集合数
        areaListAdapter = new AreaListAdapter(this, halfTypeList);
        areaListAdapter.setFlag(1);
        gv_area_1.setAdapter(areaListAdapter);
        // The first grid starts with position 0 highlighted and the second with -1, which matches
        // class_id being set to the first category above.
        areaListAdapter.setLastPosition(0);
        areaListAdapter.notifyDataSetChanged();
        gv_area_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is shared across both grids: clicking one highlights it, sets the
                // other grid's position to -1, and takes class_id from this half's list.
                areaListAdapter.setLastPosition(position);
                areaListAdapter.notifyDataSetChanged();

                areaListAdapter2.setLastPosition(-1);
                areaListAdapter2.notifyDataSetChanged();

                class_id = halfTypeList.get(position).getCid();
            }
        });


        int gridviewWidth2 = (int) (half2TypeList.size() * (length + 10) * density);
        int itemWidth2 = (int) (length * density);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                gridviewWidth2, LinearLayout.LayoutParams.MATCH_PARENT);
        gv_area_2.setLayoutParams(params2); // 设置GirdView布局参数,横向布局的关键
        gv_area_2.setColumnWidth(itemWidth2); // 设置列表项宽
        gv_area_2.setHorizontalSpacing(10); // 设置列表项水平间距
        gv_area_2.setStretchMode(GridView.NO_STRETCH);
        gv_area_2.setNumColumns(half2TypeList.size()); // 设置列数量=列表集合数
        areaListAdapter2 = new AreaListAdapter(this, half2TypeList);
        areaListAdapter2.setFlag(1);
        gv_area_2.setAdapter(areaListAdapter2);
        areaListAdapter2.setLastPosition(-1);
        areaListAdapter2.notifyDataSetChanged();
        gv_area_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mirror of the first grid's click: it highlights this item, clears the first
                // grid's highlight and takes class_id from the second half.
                areaListAdapter2.setLastPosition(position);
                areaListAdapter2.notifyDataSetChanged();

                areaListAdapter.setLastPosition(-1);
                areaListAdapter.notifyDataSetChanged();

                class_id = half2TypeList.get(position).getCid();
            }
        });
    }

    /**
     * @desc 弹出上传图片选择框
     */
    private void showPhotoDialog() {
        // Bottom sheet with three choices: gallery, camera or cancel. Each choice also dismisses
        // the dialog.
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
        // The dialog is assigned before show, and the button listeners only run after that, so
        // their photoDialog references point at this dialog.
        photoDialog = new Dialog(AskProblemPublicActivity.this, R.style.transparentFrameWindowStyle);
        photoDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the screen height with full width pushes the dialog to the bottom edge,
        // where the animation style slides it in.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(wl);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();
    }

    /**
     * @desc 相册中选择
     */
    protected void selectPicFromLocal() {
        Intent intent;
        // Below API 19 it uses a generic image GET_CONTENT request. From 19 on it picks directly
        // from the MediaStore images collection. Both return a URI through data.getData().
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_IMAGE_BY_SDCARD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, camera shot or crop, are ignored
        // and leave any earlier picture and photoUrl as they were.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
                case REQUEST_IMAGE_BY_SDCARD:
                    Uri pickedUri = data.getData();
                    startImageCrop(pickedUri);
                    break;
                case REQUEST_IMAGE_BY_CAMERA:
                    // The camera result uses the field uri chosen before launch, not the returned
                    // intent.
                    startImageCrop(uri);
                    break;
                case UPLOAD_PIC_REQUEST:
                    try {
                        // If decoding fails, bitmap stays null and uploadHeader shows a toast and
                        // stops, so no upload is attempted.
                        bitmap = FileUtils.decodeUri(this, cropUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // This must run before uploadHeader because it stores realPathFromUri, the
                    // path that tencentSetting later uploads.
                    setPicToView(cropUri);
                    // 上传图片
                    uploadHeader(bitmap);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @desc 检查权限后,再去拍摄照片
     */
    private void cameraUpload() {
        // From API 23 on, a missing camera permission only shows a toast; the camera is not opened
        // and no permission request is made here. Below 23 the camera opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(this, "您还没有打开照相权限,需要先开启照相权限");
            } else {
                selectPicFromCamera();
            }
        } else {
            selectPicFromCamera();
        }
    }

    /**
     * @desc 拍摄照片
     */
    protected void selectPicFromCamera() {
        // No capture starts without usable external storage, since the photo file lives there.
        if (!UiUtils.isSdCardUsed(AskProblemPublicActivity.this)) {
            Toast.makeText(getContext(), "SDK不存在，不能上传图片", Toast.LENGTH_SHORT).show();
            return;
        }
        String fileName = Environment.getExternalStorageDirectory() + "/autoandroid";
        File dirFirstFolder = new File(fileName);//新建一个存放照片文件夹
        if (!dirFirstFolder.exists()) {//如果该文件夹不存在，则进行创建
            dirFirstFolder.mkdirs();
        }
        //取出图片名字（系统时间+askPublicTemp.jpg）
        final File cameraFile = new File(fileName, System.currentTimeMillis() + "askPublicTemp.jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.zaltetra.qcdk.fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        // 设定文件的存储路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_IMAGE_BY_CAMERA);
    }

    /**
     * @desc 裁剪图片
     * @param uri
     */
    private void startImageCrop(Uri uri) {
        // Asks a crop activity for a square 200 by 200 result. Read permission is granted because
        // the source may be a FileProvider content URI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.toString());
        // Every crop writes to the same file in the storage root, so each new crop replaces the
        // previous one.
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/askpublic.JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(intent, UPLOAD_PIC_REQUEST);
    }

    /**
     * @desc 上传图片
     * @param bitmap
     */
    private void uploadHeader(final Bitmap bitmap) {
        // The bitmap serves only as a presence check; the bytes uploaded come from
        // realPathFromUri, which setPicToView saved.
        if (bitmap == null) {
            Toast.makeText(getContext(), "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        }

        uplaodFile = new File(Environment.getExternalStorageDirectory() + "/cartshot", "askpublic" + ".jpg");
        // The progress dialog opened here is closed by every later outcome: signature failure,
        // parse error, transport failure, or the upload's success or failure callback.
        DialogMaker.showProgressDialog(this, "正在上传中...", false);
        //先去获取签名信息
        okhttpRequestManager.requestAsyn("api/my/signature", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        tmpSecretId = data.getString("tmpSecretId");
                        tmpSecretKey = data.getString("tmpSecretKey");
                        sessionToken = data.getString("sessionToken");
                        beginTime = Long.parseLong(data.getString("startTime"));
                        expiredTime = Long.parseLong(data.getString("expiredTime"));

                        // Runs only when the signature request returns state 0, so the upload
                        // always starts with the fresh credentials stored just above. With any
                        // other state the progress dialog is closed and a toast is shown.
                        tencentSetting(realPathFromUri);
                    } else {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.showToast(AskProblemPublicActivity.this, "上传失败");
                    }
                } catch (JSONException e) {
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showToast(AskProblemPublicActivity.this, "上传失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("签名", errorMsg);
            }
        });
    }

    /**
     * Builds a fresh storage client for each upload from the app id and region constants, with
     * MyCredentialProvider as the credential source, then uploads the file at the given local path
     * to Contants.BUCKET.
     */
    private void tencentSetting(String realPathFromUri) {
        //腾讯云支持配置
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(Contants.tecentApp_id, Contants.tecent_Region)
                .setDebuggable(true)
                .builder();

        TransferConfig transferConfig = new TransferConfig.Builder().build();

        //获取文件名字
        String filename = FileUtils.getFileName(realPathFromUri);

        QCloudCredentialProvider credentialProvider = new MyCredentialProvider();

        CosXmlService cosXmlService = new CosXmlService(this, serviceConfig, credentialProvider);

        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        String bucket = Contants.BUCKET;
        // The object key is the upload time followed by the local file name, so repeated uploads
        // of the same file name get separate keys in the bucket.
        String cosPath = "/" + System.currentTimeMillis() + filename;
        String srcPath = realPathFromUri;
        // A null upload id makes the transfer a new upload instead of continuing an earlier one.
        String uploadId = null;

        //上传文件
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, uploadId);
        //设置进度监听
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Percentage for logging only. For example 512 of 2048 bytes gives 25.0, which is
                // logged as 25%.
                float progress = 1.0f * complete / target * 100.0f;
                LogUtils.i("图片上传进度", String.format("progress = %d%%", (int) progress));
            }
        });

        //设置返回结果监听
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                DialogMaker.dismissProgressDialog();

                String accessUrl = result.accessUrl; //该文件可通过此 URL 进行访问
                int httpCode = result.httpCode; // 对应的 cos 服务请求回包的 http code
                String httpMessage = result.httpMessage; // 对应的 cos 服务请求回包的 http message
                LogUtils.d("图片上传成功：" + "Success: " + result.printResult() + ":" + accessUrl + ":" + httpCode + ":" + httpMessage);
                // Only HTTP 200 stores the URL and notifies handler. Other codes close the dialog
                // and leave photoUrl unchanged.
                if (httpCode == 200) {
                    photoUrl = result.accessUrl;
                    handler.sendEmptyMessage(UPLOAD_PIC);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showToast(AskProblemPublicActivity.this, "上传失败");
                // The message comes from the client exception when present and from the service
                // exception otherwise.
                LogUtils.i("图片上传失败", "Failed: " + (exception == null ? serviceException.getMessage() : exception.toString()));
            }
        });

        //添加监听，监听上传状态
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                LogUtils.i("图片上传状态改变", "Task state:" + state.name());
            }
        });

        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                LogUtils.i("图片上传状态改变", "Task state:" + state.name());
            }
        });
        // All listeners are attached before resume starts the transfer, so they are in place for
        // the first callback.
        cosxmlUploadTask.resume();
    }

    /**
     * Decodes the cropped image and re-saves it through FileUtils.saveFile, keeping the returned
     * path in realPathFromUri. If decoding fails the path keeps its previous value.
     */
    private void setPicToView(Uri uri) {
        try {
            Bitmap bitmap = FileUtils.decodeUri(this, uri);
            // 把裁剪后的图片保存到本地文件
            realPathFromUri = FileUtils.saveFile(AskProblemPublicActivity.this, "askpublicTemp.jpg", bitmap);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @desc 弹出提问技巧
     */
    public void show_popupwindow() {
        // A new popup is built on each tap. It shows the asking-tips image, and a tap anywhere on
        // its root view closes it.
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_problem_skill, null);
        ImageView iv_problem_skill = (ImageView) view.findViewById(R.id.iv_problem_skill);
        LinearLayout ll_rootview = (LinearLayout) view.findViewById(R.id.ll_rootview);
        ll_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    return;
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        ImageLoaderUtil.loadImg(iv_problem_skill, "https://static.example/image/miniprog/ask_skill.png");

        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true); // 触摸popupwindow外部，popupwindow消失。这里的true是让点击外部是否可以关闭
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // ACTION_OUTSIDE touches are consumed by returning true; all other touches go to the popup
        // as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        //获取当前Activity的属性
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the activity to half opacity while the popup shows; the dismiss listener below
        // restores full opacity, so the popup must always be closed through dismiss.
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);

        if (popupWindow == null) {
            return;
        }
        // 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        // 设置Pop关闭监听，用于改变背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //当Pop关闭时，回复activity窗口透明度
                //获取当前Activity的属性
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        // Hides the soft keyboard so it does not cover the tips popup.
        SoftInputUtil.hideInput(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed so its window is not left attached to a destroyed
        // activity.
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Inner class, so each credential fetch reads the outer activity's current tmpSecretId,
     * tmpSecretKey, sessionToken, beginTime and expiredTime. uploadHeader fills these before
     * tencentSetting creates the upload.
     */
    public class MyCredentialProvider extends BasicLifecycleCredentialProvider {

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            //用临时密钥生成凭证
            return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, beginTime, expiredTime);
        }
    }
}
