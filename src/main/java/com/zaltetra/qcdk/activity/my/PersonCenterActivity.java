/*
 * Shows and edits the signed-in user's profile. getUserInfo loads the profile from api/my/info
 * into the screen's text views. Each edit writes into those views and then calls updateUserInfo,
 * which posts every displayed value to api/my/editInfo, so the views are the state shared by
 * loading and saving. Nickname, real name, company and position use a bottom-sheet input; sex,
 * birthday and address use pickers. The avatar goes through camera or gallery, a square system
 * crop, a saved local copy, temporary credentials from api/my/signature and a COS upload, and its
 * URL comes back to the main thread through a Handler. The address picker parses a
 * province/city/area JSON asset on a worker thread and is shown through mHandler on the main
 * thread.
 */
package com.zaltetra.qcdk.activity.my;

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
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.JsonBean;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.pickview.OptionsPickerView;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.GetJsonDataUtil;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.SoftInputUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.UiUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonCenterActivity extends BaseActivity {
    /**
     * Message codes for mHandler's address flow. MSG_LOAD_DATA starts asset parsing on a worker
     * thread and MSG_LOAD_SUCCESS shows the picker. MSG_LOAD_FAILED is received but triggers
     * nothing.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery
     * result. The crop step uses UPLOAD_PIC_REQUEST, declared near the end of the class.
     */
    private static final int REQUEST_IMAGE_BY_CAMERA = 0X801;
    private static final int REQUEST_IMAGE_BY_SDCARD = 0X802;
    /**
     * The what-code that the COS success callback sends to handler (not mHandler), and only after
     * the upload reports HTTP 200.
     */
    private static final int UPLOAD_PIC = 0X4D;
    private CircleImageView iv_user_photo;
    private LinearLayout ll_user_photo;
    private TextView et_nick;
    private LinearLayout ll_user_sex;
    private TextView tv_sex;
    private LinearLayout ll_user_birthday;
    private TextView tv_birthday;
    private TextView tv_true_name;
    private TextView et_true_name;
    private RelativeLayout rl_true_name;
    private TextView tv_phone;
    private EditText et_input_phone;
    private RelativeLayout rl_phone;
    private TextView tv_address;
    private LinearLayout ll_address;
    private Button btn_exit;
    private RelativeLayout rl_company;
    private RelativeLayout rl_zhiwei;
    private LinearLayout ll_user_nick;
    private LinearLayout ll_update_pwd;
    private TextView tv_zhiwei;
    private TextView tv_company;
    private TextView et_zhiwei;
    private TextView et_company;
    //三级联动
    private OptionsPickerView pvOptions;
    /**
     * Filled by initJsonData. options1Items holds the provinces, options2Items[p] the city names
     * of province p, and options3Items[p][c] the area names of city c in province p. The picker's
     * three selected positions index all three lists in parallel.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * The date the birthday picker opens at. initData sets it to today and every picker change
     * overwrites it, so a reopened picker starts at the last date chosen. month is zero-based, as
     * in Calendar and DatePicker.
     */
    private int month;
    private int year;
    private int day;
    private Dialog sexDialog; //选择性别对话框
    /**
     * Sent as the avatar by every updateUserInfo call, so it stays empty until an upload made in
     * this screen succeeds.
     */
    private String photoUrl = ""; //图片上传成功后的URL
    private Dialog photoDialog;//选择照片
    private Dialog birthdayDialog;//选择生日
    /**
     * Where the camera is told to write its photo; set in selectPicFromCamera and read again in
     * onActivityResult, because the capture result is looked up here and not in the returned
     * intent.
     */
    private Uri uri; //拍照上传
    /**
     * Fixed file the crop activity writes to, so each crop overwrites the previous one.
     */
    private Uri cropUri;
    private File uplaodFile;
    /**
     * Path of the local copy saved by setPicToView. uploadHeader uploads this file, not the crop
     * output itself.
     */
    private String realPathFromUri = "";
    private int flage = 0;
    /**
     * Each edit-row click sets this right before showInputDialog. The dialog reads it when
     * choosing its hint and again when submit is pressed.
     */
    private String inputKind = ""; //nick 昵称 name 姓名 company 公司名字 zhiwei 职位

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initData() {
        //获得今天的日期，微调的时候用
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR); // 获取当前年份
        month = c.get(Calendar.MONTH);// 获取当前月份
        day = c.get(Calendar.DAY_OF_MONTH);// 获取当日期

        flage = 0;
        // Starts the asynchronous profile load; the views keep their layout defaults until the
        // response arrives.
        getUserInfo();
    }

    @Override
    public void initListener() {
        //地址
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops rapid repeat taps, so one burst of taps does not start
                // two parses or stack two dialogs.
                if (StringUtils.isFastDoubleClick())
                    return;
                // This thread only posts MSG_LOAD_DATA. mHandler then starts a second thread for
                // the parsing, and the picker appears only after MSG_LOAD_SUCCESS comes back on
                // the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
                    }
                }).start();
            }
        });
        ll_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
                showPhotoDialog();
            }
        });
        ll_user_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
                showBirthdayDialog();
            }
        });
        ll_user_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
                showSexDialog();
            }
        });
        //修改密码
        ll_update_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转修改密码界面
                jumpToActivity(PersonCenterActivity.this, UpdatePwdActivity.class);
            }
        });
        // Wires the four free-text rows, which all open showInputDialog and differ only in the
        // inputKind they set first.
        initeditUserInfo();
    }

    /**
     * Each listener stores its kind in inputKind before opening the shared input dialog. Reversing
     * the two calls would build the dialog with the previous row's hint, and submit would write to
     * the previous row's view.
     */
    private void initeditUserInfo() {
        //昵称
        ll_user_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputKind = "nick";
                showInputDialog();
            }
        });
        //真实姓名
        rl_true_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputKind = "name";
                showInputDialog();
            }
        });
        //单位名称
        rl_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputKind = "company";
                showInputDialog();
            }
        });
        //职位
        rl_zhiwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputKind = "zhiwei";
                showInputDialog();
            }
        });
    }

    @Override
    public void initview() {
        // Looks up every view the other methods read and write. These fields are null until this
        // runs, and initListener and getUserInfo dereference them.
        setTitle(this, "个人中心");
        iv_user_photo = (CircleImageView) findViewById(R.id.iv_user_photo);
        ll_user_photo = (LinearLayout) findViewById(R.id.ll_user_photo);
        et_nick = (TextView) findViewById(R.id.et_nick);
        ll_user_nick = (LinearLayout) findViewById(R.id.ll_user_nick);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        ll_user_sex = (LinearLayout) findViewById(R.id.ll_user_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        ll_user_birthday = (LinearLayout) findViewById(R.id.ll_user_birthday);
        tv_true_name = (TextView) findViewById(R.id.tv_true_name);
        et_true_name = (TextView) findViewById(R.id.et_true_name);
        rl_true_name = (RelativeLayout) findViewById(R.id.rl_true_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_input_phone = (EditText) findViewById(R.id.et_input_phone);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);

        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);

        tv_company = (TextView) findViewById(R.id.tv_company);
        et_company = (TextView) findViewById(R.id.et_company);
        rl_company = (RelativeLayout) findViewById(R.id.rl_company);

        tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
        et_zhiwei = (TextView) findViewById(R.id.et_zhiwei);
        rl_zhiwei = (RelativeLayout) findViewById(R.id.rl_zhiwei);

        ll_update_pwd = (LinearLayout) findViewById(R.id.ll_update_pwd);
        btn_exit = (Button) findViewById(R.id.btn_exit);
    }

    /**
     * Uploads the file at imagePath to the bucket and region from Contants, using the temporary
     * credentials that uploadHeader stored just before calling this. A fresh CosXmlService and
     * TransferManager are built on each call. On HTTP 200 the object URL goes to photoUrl and
     * UPLOAD_PIC is posted to handler, which refreshes the avatar and saves the profile.
     */
    private void tencentSetting(String imagePath) {

        String region = Contants.tecent_Region; //存储地区

        //创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数

        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(Contants.tecentApp_id, region)
                .setDebuggable(true)
                .builder();

        //初始化 TransferConfig，这里使用默认配置

        TransferConfig transferConfig = new TransferConfig.Builder().build();

        // The file name becomes the tail of the object key, which is prefixed with "/" and a
        // random UUID plus "_". Two uploads with the same file name therefore land on different
        // keys.
        String filename = FileUtils.getFileName(imagePath);
        //初始化 QCloudCredentialProvider
        QCloudCredentialProvider credentialProvider = new MyCredentialProvider();
        //初始化 CosXmlService
        CosXmlService cosXmlService = new CosXmlService(this, serviceConfig,
                credentialProvider);

        //初始化 TransferManager
        TransferManager transferManager = new TransferManager(cosXmlService,
                transferConfig);

        //存储桶名称
        String bucket = Contants.BUCKET;
        //对象在存储桶中的位置，即称对象键.
        String cosPath = "/" + UUID.randomUUID().toString() + "_" + filename;
        //本地文件的绝对路径
        String srcPath = imagePath;

        String uploadId = null;  //若存在初始化分片上传的 UploadId，则赋值对应的 uploadId 值用于续传，否则，赋值 null

        //上传文件
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, uploadId);
        //设置进度回调
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Percentage of bytes sent. For 512 of 2048 bytes, 1.0f * 512 / 2048 * 100 gives
                // 25.0, logged as 25%. The leading 1.0f forces float division; long division would
                // give 0 until the last byte.
                float progress = 1.0f * complete / target * 100.0f;
                LogUtils.i("图片上传进度", String.format("progress = %d%%", (int) progress));
            }
        });

        //设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            // The progress dialog opened in uploadHeader closes on any result here. Only HTTP 200
            // stores the URL and continues to the profile save; other codes end after the log
            // line.
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                DialogMaker.dismissProgressDialog();
                String accessUrl = result.accessUrl;
                int httpCode = result.httpCode;
                String httpMessage = result.httpMessage;

                LogUtils.i("图片上传成功", "Success: " + result.printResult() + ":" + accessUrl + ":" + httpCode + ":" + httpMessage);
                if (httpCode == 200) {
                    photoUrl = result.accessUrl;
                    handler.sendEmptyMessage(UPLOAD_PIC);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showToast(PersonCenterActivity.this, "上传失败");
                LogUtils.i("图片上传失败", "Failed: " + (exception == null ? serviceException.getMessage() : exception.toString()));
            }
        });
        // Only logs each transfer state by name; nothing else reacts to state changes.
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
        // Starts the transfer prepared by upload(); the progress, result and state listeners are
        // all attached before it begins.
        cosxmlUploadTask.resume();
    }

    /**
     * Runs on the worker thread started by mHandler. It reads province.json from assets and
     * flattens it into the three parallel picker lists, then posts MSG_LOAD_SUCCESS so the picker
     * is built on the main thread.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            // Each city adds its name to the province's city list and one area list at the same
            // position, which keeps options2Items[p] and options3Items[p] the same length.
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串，防止三个选项长度不匹配
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // A city with null or empty areas gets a single empty entry, so
                    // options3Items[p][c] always has an index 0 for the picker. Such a city yields
                    // [""], and its picked address ends with the city name.
                    City_AreaList.add("");
                } else {

                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Sent even when parseData hit an error. In that case the picker shows whatever was parsed
        // before the failure, possibly nothing.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Walks the JSON array and converts each object to a JsonBean with Gson, so an array of three
     * objects yields three beans. Any failure stops the loop, posts MSG_LOAD_FAILED (ignored by
     * mHandler) and returns the entries gathered so far, so the result is never null.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    private void showPickerView() {// 弹出选择器
        // A new picker is built on each call over the lists from initJsonData. It starts at the
        // first province, city and area, with all three wheels cyclic.
        pvOptions = new OptionsPickerView<>(this);
        pvOptions.setTitle("选择地区");
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        //循环与否
        pvOptions.setCyclic(true, true, true);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                if (options1Items != null && options2Items != null && options3Items != null) {
                    // The three names are joined with no separator: province "A", city "B" and
                    // area "C" give "ABC". The text goes to tv_address, and the whole profile is
                    // saved at once with it as company_ads.
                    String tx = options1Items.get(options1).getPickerViewText()
                            + options2Items.get(options1).get(option2)
                            + options3Items.get(options1).get(option2).get(options3);
                    tv_address.setText(tx);
                    updateUserInfo();
                }
            }
        });
        pvOptions.show();
    }


    /**
     * Created as a field initializer on the main thread, so the no-argument Handler binds to the
     * main looper and handleMessage runs there. That is what lets MSG_LOAD_SUCCESS touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The message arrives on the main looper, so the parsing is moved back onto a
                    // new worker thread here.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            initJsonData();
                        }
                    }.start();
                    break;

                case MSG_LOAD_SUCCESS:
                    showPickerView();
                    break;

                case MSG_LOAD_FAILED:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending picker messages so MSG_LOAD_SUCCESS cannot open a picker after the
        // activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A new dialog is built on each call, with the date picker starting at the year, month and day
     * fields. Both the change listener and the confirm button write the date to tv_birthday as
     * year-MM-dd with zero padding, but only confirm saves the profile.
     */
    private void showBirthdayDialog() {
        //加载自定义布局
        View view = getLayoutInflater().inflate(R.layout.dialog_choose_date, null);
        BirthdayViewHolder birthdayViewHolder = new BirthdayViewHolder(view);
        birthdayViewHolder.datePicker_pop.init(year, month, day, new DatePicker.OnDateChangedListener() {
            //月份从0开始
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // The listener's parameters shadow the fields, so the fields are written through
                // PersonCenterActivity.this to survive for the next dialog.
                PersonCenterActivity.this.year = year;
                PersonCenterActivity.this.month = month;
                PersonCenterActivity.this.day = day;
                // month is zero-based, so month + 1 is the calendar month, and each part below 10
                // gets a leading zero. Year 1990, month 2, day 5 takes the third branch and shows
                // "1990-03-05". Month 10, day 25 takes only the last branch and shows
                // "1990-11-25". Exactly one of the four branches matches any month and day.
                if ((month + 1) < 10 && day >= 10) {
                    tv_birthday.setText(year + "-0" + (month + 1) + "-" + day);
                }
                if (day < 10 && (month + 1) >= 10) {
                    tv_birthday.setText(year + "-" + (month + 1) + "-0" + day);
                }
                if ((month + 1) < 10 && day < 10) {
                    tv_birthday.setText(year + "-0" + (month + 1) + "-0" + day);
                }
                if (((month + 1) >= 10 && day > 10) || ((month + 1) > 10 && day >= 10) || ((month + 1) >= 10 && day >= 10)) {
                    tv_birthday.setText(year + "-" + (month + 1) + "-" + day);
                }

            }
        });
        birthdayViewHolder.tv_confirm_select_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Formats again from the fields, so confirming without touching the picker still
                // writes the starting date (today on the first open).
                if ((month + 1) < 10 && day >= 10) {
                    tv_birthday.setText(year + "-0" + (month + 1) + "-" + day);
                }
                if (day < 10 && (month + 1) >= 10) {
                    tv_birthday.setText(year + "-" + (month + 1) + "-0" + day);
                }
                if ((month + 1) < 10 && day < 10) {
                    tv_birthday.setText(year + "-0" + (month + 1) + "-0" + day);
                }
                if (((month + 1) >= 10 && day > 10) || ((month + 1) > 10 && day >= 10) || ((month + 1) >= 10 && day >= 10)) {
                    tv_birthday.setText(year + "-" + (month + 1) + "-" + day);
                }

                birthdayDialog.dismiss();
                // The dialog closes before the save; the request then sends the new birthday
                // together with every other displayed field.
                updateUserInfo();
            }
        });
        birthdayDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        birthdayDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = birthdayDialog.getWindow();
        //设置动画样式
        window.setWindowAnimations(R.style.main_menu_animstyle);
        //设置显示位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // x 0 and y at the display height push the dialog to the bottom edge. With MATCH_PARENT
        // width it shows as a full-width panel using main_menu_animstyle.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        //设置宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        birthdayDialog.onWindowAttributesChanged(wl);
        //点击外部对话框可以消失
        birthdayDialog.setCanceledOnTouchOutside(true);
        //拉起对话框
        birthdayDialog.show();
    }

    /**
     * Looks up the confirm button and the DatePicker once from the inflated date layout. It is
     * static and holds only the views it is given.
     */
    public static class BirthdayViewHolder {
        public View rootView;
        public TextView tv_confirm_select_year;
        public DatePicker datePicker_pop;

        public BirthdayViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_confirm_select_year = (TextView) rootView.findViewById(R.id.tv_confirm_select_year);
            this.datePicker_pop = (DatePicker) rootView.findViewById(R.id.datePicker_pop);
        }

    }

//选择性别对话框

    private void showSexDialog() {
        //加载自定义布局
        View view = getLayoutInflater().inflate(R.layout.dialog_sex, null);

        // Each button writes its label into tv_sex, closes the dialog and saves. updateUserInfo
        // maps 男 to sex "1" and 女 to "2", the reverse of getUserInfo's mapping.
        Button btn_men = (Button) view.findViewById(R.id.btn_man);
        Button btn_women = (Button) view.findViewById(R.id.btn_women);
        btn_men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sex.setText("男");
                sexDialog.dismiss();
                updateUserInfo();
            }
        });

        btn_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sex.setText("女");
                sexDialog.dismiss();
                updateUserInfo();
            }
        });

        sexDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        sexDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = sexDialog.getWindow();
        //设置动画样式
        window.setWindowAnimations(R.style.main_menu_animstyle);
        //设置显示位置
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        //设置宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sexDialog.onWindowAttributesChanged(wl);
        //点击外部对话框可以消失
        sexDialog.setCanceledOnTouchOutside(true);
        //拉起对话框
        sexDialog.show();
    }

//加载用户信息
    private void getUserInfo() {
        // The progress dialog cannot be dismissed by the user and is closed in both callbacks. The
        // stored user's api_token is the only parameter, so the shared map is cleared first.
        DialogMaker.showProgressDialog(PersonCenterActivity.this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 0 fills the views. Any other state leaves them unchanged with no
                    // message shown.
                    if (state == 0) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        UserInfo.DataBean data = userInfo.getData();
                        // Skips the avatar load when the activity is already finishing, since the
                        // response can arrive after the screen is closed.
                        if(!PersonCenterActivity.this.isFinishing()) {
                            ImageLoaderUtil.loadHeadImg(iv_user_photo, data.getAvatar());
                        }
                        et_nick.setText(data.getMember_name());
                        //1男 2女
                        if (data.getMember_sex().equals("1")) {
                            tv_sex.setText("男");
                        } else {
                            tv_sex.setText("女");
                        }

                        et_true_name.setText(data.getTruename());
                        tv_birthday.setText(data.getBirthday());
                        et_input_phone.setText(data.getMember_mobile());
                        // company_ads is shown in the address row. updateUserInfo sends that key
                        // back from tv_address.
                        tv_address.setText(data.getCompany_ads());
                        et_zhiwei.setText(data.getDuty());
                        et_company.setText(data.getCompany_name());
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the progress dialog was already closed
                    // above.
                    e.printStackTrace();

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("获取用户信息", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Sends every profile field as currently displayed, not only the one just edited, so each edit
     * path only updates its view and then calls this. The avatar is photoUrl, which is empty
     * unless an upload has succeeded in this screen.
     */
    private void updateUserInfo() {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("avatar", photoUrl);
        map.put("member_name", et_nick.getText().toString().trim());
        map.put("birthday", tv_birthday.getText().toString().trim());
        map.put("truename", et_true_name.getText().toString().trim());
        map.put("company_ads", tv_address.getText().toString().trim());
        map.put("company_name", et_company.getText().toString().trim());
        map.put("duty", et_zhiwei.getText().toString().trim());
        // sex is added only when tv_sex holds exactly 男 or 女; otherwise the key is left out of the
        // form.
        if (tv_sex.getText().toString().trim().equals("男")) {
            map.put("sex", "1");
        } else if (tv_sex.getText().toString().trim().equals("女")) {
            map.put("sex", "2");
        }
        LogUtils.i("修改资料", map.toString());
        okhttpRequestManager.requestAsyn("api/my/editInfo", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("修改资料", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's msg is toasted whatever its state value. Request failures are
                    // only logged, with no message to the user.
                    ToastUtils.showToast(PersonCenterActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("修改资料", errorMsg);
            }
        });
    }

    //选择照片对话框
    private void showPhotoDialog() {
        //加载自定义布局
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_choose, null);

        Button btnPic = (Button) view.findViewById(R.id.btn_pic);
        Button btnCamera = (Button) view.findViewById(R.id.btn_camera);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // Each choice starts its intent and closes the sheet. The result comes back through
        // onActivityResult, which continues to cropping.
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
        photoDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();
        //设置动画样式
        window.setWindowAnimations(R.style.main_menu_animstyle);
        //设置显示位置
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        //设置宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(wl);
        //点击外部对话框可以消失
        photoDialog.setCanceledOnTouchOutside(true);
        //拉起对话框
        photoDialog.show();
    }

    protected void selectPicFromLocal() {
        Intent intent;
        // Before KitKat a generic image content chooser is used; from KitKat on, the media-store
        // picker for external images is used. Both return under REQUEST_IMAGE_BY_SDCARD with the
        // chosen URI in data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_IMAGE_BY_SDCARD);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Drives the avatar chain: a camera or gallery result goes to startImageCrop, and the crop
        // result is saved locally and then uploaded. A cancelled or failed result at any step is
        // ignored, and the chain stops there.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera case crops the field uri set before the capture, because the photo
                // was written to that location.
                case REQUEST_IMAGE_BY_CAMERA:
                    //拍摄图片存在SD卡中
                    startImageCrop(uri);
                    break;
                case REQUEST_IMAGE_BY_SDCARD:
                    // This local variable shadows the uri field and holds the gallery's pick from
                    // the result intent.
                    Uri uri = data.getData();
                    startImageCrop(uri);
                    break;
                case UPLOAD_PIC_REQUEST:

                    // A failed decode leaves cropBitmap null, which uploadHeader treats as no
                    // image.
                    Bitmap cropBitmap = null;
                    try {
                        cropBitmap = FileUtils.decodeUri(this, cropUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // setPicToView must run first because it sets realPathFromUri, the path that
                    // uploadHeader uploads.
                    setPicToView(cropUri);
                    uploadHeader(cropBitmap);

                    break;
                default:
                    break;
            }

        }
    }

    //开启照相
    private void cameraUpload() {
        // On Android 6 and later the camera permission is only checked here, not requested.
        // Without it the user is told to grant it and nothing else happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(this, "您还没有打开照相权限,需要先开启照相权限");
            } else {
                selectPicFromCamera();
            }
        } else {
            selectPicFromCamera();
        }
    }

    protected void selectPicFromCamera() {
        // Stops with a toast when UiUtils reports that external storage cannot be used.
        if (!UiUtils.isSdCardUsed(this)) {
            Toast.makeText(getContext(), "SDK不存在，不能上传图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // 下面这句指定调用相机拍照后的照片存储的路径
        String fileName = Environment.getExternalStorageDirectory() + "/autoandroid";
        File dirFirstFolder = new File(fileName);
        if (!dirFirstFolder.exists()) {//如果该文件夹不存在，则进行创建
            dirFirstFolder.mkdirs();//创建文件夹
        }
        // The millisecond-timestamp prefix gives each capture its own file in the autoandroid
        // folder, such as <millis>headTemp.jpg.
        File cameraFile = new File(fileName, System.currentTimeMillis() + "headTemp.jpg");
        //android  7.0以上适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.zaltetra.qcdk.fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent,
                REQUEST_IMAGE_BY_CAMERA);
    }

    private void startImageCrop(Uri uri) {
        // Hands the image to the system crop action with a 1:1 aspect ratio and a 200×200 output
        // written to cropUri. The read-permission flag lets the crop app open content URIs such as
        // the FileProvider one from the camera path.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY是宽高的比例,这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/head.JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        // The result returns under UPLOAD_PIC_REQUEST, where cropUri is decoded and uploaded.
        startActivityForResult(intent, UPLOAD_PIC_REQUEST);
    }
//上传照片
    private void uploadHeader(Bitmap bitmap) {
        // A null bitmap means the crop output could not be decoded, so the upload stops with a
        // prompt.
        if (bitmap == null) {
            Toast.makeText(getContext(), "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            uplaodFile = new File(Environment.getExternalStorageDirectory() + "/cartshot", "head.jpg");
        }
        // Stops when FileUtils.saveFile returned null. If setPicToView failed to decode, the
        // earlier value is kept and passes this check.
        if (realPathFromUri == null) {
            return;
        }
        DialogMaker.showProgressDialog(PersonCenterActivity.this, "正在上传中...", false);
        LogUtils.i("图片路径", realPathFromUri);
        // Fetches temporary storage credentials from api/my/signature first. tencentSetting is
        // called only after they are stored in the fields, because MyCredentialProvider reads
        // those fields when the SDK asks for credentials.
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
                        // startTime and expiredTime arrive as strings and are parsed to longs,
                        // giving the validity window of the session credentials.
                        beginTime = Long.parseLong(data.getString("startTime"));
                        expiredTime = Long.parseLong(data.getString("expiredTime"));
                        tencentSetting(realPathFromUri);
                    } else {
                        // A non-zero state closes the progress dialog without any message.
                        DialogMaker.dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showToast(PersonCenterActivity.this, "上传失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("签名", errorMsg);
            }
        });

    }

    private void setPicToView(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Decodes the cropped image and saves it through FileUtils.saveFile under the name
            // headTemp.jpg, keeping the returned path for uploadHeader.
            bitmap = FileUtils.decodeUri(this, uri);
            realPathFromUri = FileUtils.saveFile(PersonCenterActivity.this, "headTemp.jpg", bitmap);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Held as a field so the MyEditText dismiss callback and the submit button close the sheet
     * that is currently shown.
     */
    private BottomSheetDialog dialog;

    private void showInputDialog() {
        // A new bottom sheet is built on each call. Its submit button starts disabled and grey and
        // is enabled only while the text is non-empty.
        dialog = new BottomSheetDialog(this, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_dialog, null);
        final MyEditText et_input_content = (MyEditText) commentView.findViewById(R.id.et_comment);
        final Button btn_submit = (Button) commentView.findViewById(R.id.btn_fabiao);
        btn_submit.setText("提交");
        btn_submit.setEnabled(false);
        et_input_content.setEdittextDiMiss(new MyEditText.EdittextDiMiss() {
            @Override
            public void toDismiss() {
                dialog.dismiss();
            }
        });
        et_input_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    //高亮
                    btn_submit.setBackgroundResource(R.drawable.shape_comment_select);
                    btn_submit.setTextColor(getResources().getColor(R.color.white));
                    btn_submit.setEnabled(true);
                } else {
                    btn_submit.setBackgroundResource(R.drawable.shape_comment_gray);
                    btn_submit.setTextColor(getResources().getColor(R.color.gray_text));
                    btn_submit.setEnabled(false);
                }
            }
        });
        // The hint follows inputKind; an unknown kind leaves the layout's own hint.
        if(inputKind.equals("nick")){
            et_input_content.setHint("请输入你的昵称");
        }else if(inputKind.equals("name")){
            et_input_content.setHint("请输入你的姓名");
        }else if(inputKind.equals("company")){
            et_input_content.setHint("请输入公司名字");
        }else if(inputKind.equals("zhiwei")){
            et_input_content.setHint("请输入你的职位");
        }
        dialog.setContentView(commentView);
        //提交按钮
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input passes the enable check but trims to empty here. The
                // matching view is set to the empty string and a prompt is shown, while the sheet
                // stays open and nothing is sent.
                if (TextUtils.isEmpty(et_input_content.getText().toString().trim())) {
                    if(inputKind.equals("nick")){
                        ToastUtils.showToast(PersonCenterActivity.this, "请输入你的昵称");
                        et_nick.setText(et_input_content.getText().toString().trim());
                    }else if(inputKind.equals("name")){
                        ToastUtils.showToast(PersonCenterActivity.this, "请输入你的姓名");
                        et_true_name.setText(et_input_content.getText().toString().trim());
                    }else if(inputKind.equals("company")){
                        ToastUtils.showToast(PersonCenterActivity.this, "请输入公司名字");
                        et_company.setText(et_input_content.getText().toString().trim());
                    }else if(inputKind.equals("zhiwei")){
                        ToastUtils.showToast(PersonCenterActivity.this, "请输入你的职位");
                        et_zhiwei.setText(et_input_content.getText().toString().trim());
                    }
                    return;
                }else{
                    // Writes the trimmed text to the view chosen by inputKind, then saves the
                    // whole profile.
                    if(inputKind.equals("nick")){
                        et_nick.setText(et_input_content.getText().toString().trim());
                    }else if(inputKind.equals("name")){
                        et_true_name.setText(et_input_content.getText().toString().trim());
                    }else if(inputKind.equals("company")){
                        et_company.setText(et_input_content.getText().toString().trim());
                    }else if(inputKind.equals("zhiwei")){
                        et_zhiwei.setText(et_input_content.getText().toString().trim());
                    }
                    updateUserInfo();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // Opens the soft keyboard on the input once the sheet is showing.
        SoftInputUtil.showInput(et_input_content, PersonCenterActivity.this);
    }

    /**
     * Seeded from Contants and replaced by the api/my/signature values before each upload.
     * MyCredentialProvider reads these fields, so they must be set before tencentSetting runs.
     */
    private String tmpSecretId = Contants.tecent_secretId;
    private String tmpSecretKey = Contants.tecent_secretKey;
    private String sessionToken = Contants.tecent_sessionToken;
    private long expiredTime = 0;
    private long beginTime = 0;

    /**
     * Request code for the crop activity, matched in onActivityResult.
     */
    private static final int UPLOAD_PIC_REQUEST = 0x803;
    private String response = "ss";
    /**
     * Receives UPLOAD_PIC from the COS success callback. Like mHandler it is created on the main
     * thread, so the avatar view can be updated here; it then saves the profile with the new
     * photoUrl as the avatar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int flag = msg.what;
            if (flag == UPLOAD_PIC) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("上传图片", response);
                if(!isFinishing()) {
                    ImageLoaderUtil.loadHeadImg(iv_user_photo, photoUrl);
                }
                updateUserInfo();
            }
        }
    };

    /**
     * An inner class, so fetchNewCredentials reads the activity's temporary-key fields at the
     * moment the SDK asks for them. It builds session credentials valid from beginTime to
     * expiredTime.
     */
    public class MyCredentialProvider extends BasicLifecycleCredentialProvider {

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            // 使用签名接口返回的临时密钥
            return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken,
                    beginTime, expiredTime);
        }
    }
}
