/*
 * Runs the feedback screen: the user enters a contact and a message, can attach one picture, and
 * submits both to "api/my/feedback". A picture comes from the gallery or the camera, is passed to
 * the system crop activity, and is decoded and saved as a local file. The screen then asks
 * "api/my/signature" for temporary keys, uploads the saved file to Tencent COS, and keeps the
 * returned access URL in photoUrl. onActivityResult links these steps through three request codes.
 * The steps share the fields uri, cropUri, realPathFromUri, the temporary key fields and photoUrl,
 * and submit sends whatever photoUrl holds at that moment.
 */
package com.zaltetra.qcdk.activity.my.setting;

import android.app.Activity;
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
import android.view.View.OnClickListener;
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

/**
* 意见反馈
*/

public class AdviceReturnActivity extends BaseActivity {
	/**
	 * Views bound in initview; the tv_ labels are only bound here and never used again.
	 */
	private EditText et_input_contact_ways;
	private EditText et_input_advice;
	private ImageView iv_upload_pic;
	private Button btn_submit;
	private ImageView iv_del_img;
	private TextView tv_contact_ways;
	private TextView tv_advice_turn;
	private TextView tv_upload_pic;
	/**
	 * Fixed file that the crop activity writes to; it is read back when UPLOAD_PIC_REQUEST
	 * returns, so each crop overwrites the previous one.
	 */
	private Uri cropUri;
	private File uplaodFile;
	/**
	 * Local path of the saved cropped bitmap, set by setPicToView and used by tencentSetting as
	 * the upload source; it stays empty until a crop has been decoded and saved.
	 */
	private String realPathFromUri = "";
	/**
	 * Results arrive in this order: gallery or camera, then crop, then upload.
	 */
	private static final int REQUEST_IMAGE_BY_SDCARD = 2050;
	private static final int UPLOAD_PIC_REQUEST = 2051;
	private static final int REQUEST_IMAGE_BY_CAMERA = 2049;
	private String response = "ss";
	/**
	 * Message code that the COS success callback sends to handler so the picture preview is
	 * updated.
	 */
	private static final int UPLOAD_PIC = 66;
	/**
	 * Camera output target: the camera result is read from this field, while gallery results come
	 * from the returned intent.
	 */
	private Uri uri;

	/**
	 * COS access URL of the attached picture, sent as the "image" form field. It is empty when
	 * there is no picture, and it is cleared by the delete icon and after a successful submit.
	 */
	private String photoUrl = "";
	private UserModel userModel;
	private Dialog photoDialog;


	@Override
	public int getLayoutResId()
	{
		return R.layout.activity_advice_return;
	}

	@Override
	public void initData()
	{
		// Read once; its api_token is sent with the feedback form.
		userModel = HttpUtils.readUser(this);
	}

	@Override
	public void initListener() {
		//删除已选的图片
		iv_del_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the URL makes the next submit send an empty "image" value; only the
				// preview is reset.
				photoUrl = "";
				iv_del_img.setVisibility(View.GONE);
				iv_upload_pic.setImageResource(R.drawable.photo_feedback);
			}
		});
		//添加图片按钮
		iv_upload_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoDialog();
			}
		});

		// 提交的按钮
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (contact present, contact format, message present), and the
				// first failure shows a toast and stops.
				String contact_ways = et_input_contact_ways.getText().toString().trim();
				String advice = et_input_advice.getText().toString().trim();
				//联系方式为空判断，再判断格式是否正确
				if (TextUtils.isEmpty(contact_ways)) {
					ToastUtils.showToast(AdviceReturnActivity.this, "请输入你的联系方式");
					return;
				}
				// The contact is accepted if it passes any one of the email, mobile-number or
				// QQ-number checks.
				if(!ValidateUtils.isEmail(contact_ways)&&!ValidateUtils.isMobileNO(contact_ways)&&!ValidateUtils.isQQCorrect(contact_ways)){
					ToastUtils.showToast(AdviceReturnActivity.this,"输入的联系方式格式不正确");
					return;
				}
				//意见内容为空判断
				if (TextUtils.isEmpty(advice)) {
					ToastUtils.showToast(AdviceReturnActivity.this, "请输入你的意见");
					return;
				}
				// 发送请求,提交数据
				DialogMaker.showProgressDialog(AdviceReturnActivity.this, "正在加载中...", false);
				// The request map is shared by requests in this activity, so it is emptied before
				// the form fields are added.
				map.clear();
				map.put("api_token", userModel.api_token);
				map.put("content", advice);
				map.put("contact", contact_ways);
				map.put("image", photoUrl);
				okhttpRequestManager.requestAsyn("api/my/feedback", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
					@Override
					public void onReqSuccess(String result) {
						LogUtils.i("意见反馈",result);
						DialogMaker.dismissProgressDialog();
						try {
							JSONObject obj=new JSONObject(result);
							// Only state 0 closes the screen. For any other state, or a body that
							// is not JSON, the dialog is already gone and the form stays open.
							int state=obj.getInt("state");
							if(state==0){
								ToastUtils.showToast(AdviceReturnActivity.this,"反馈成功");
								photoUrl="";
								finish();
							}
						} catch (JSONException e){
						}
					}

					@Override
					public void onReqFailed(String errorMsg) {
						// A failed request only removes the dialog, and the typed input remains.
						DialogMaker.dismissProgressDialog();
					}
				});
			}
		});
	}

	@Override
	public void initview() {
		setTitle(this, "意见反馈");
		et_input_contact_ways = (EditText) findViewById(R.id.et_input_contact_ways);
		et_input_advice = (EditText) findViewById(R.id.et_input_advice);
		iv_upload_pic = (ImageView) findViewById(R.id.iv_upload_pic);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		iv_del_img= (ImageView)findViewById(R.id.iv_del_img);
		tv_contact_ways = (TextView) findViewById(R.id.tv_contact_ways);
		tv_advice_turn = (TextView) findViewById(R.id.tv_advice_turn);
		tv_upload_pic = (TextView) findViewById(R.id.tv_upload_pic);
	}

	/**
	 * A new bottom dialog is built on each call. photoDialog is reassigned before it is shown, so
	 * the button listeners dismiss the dialog that is currently open.
	 */
	private void showPhotoDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_photo_choose, null);
		Button btnPic = (Button) view.findViewById(R.id.btn_pic);// 从相册选择
		Button btnCamera = (Button) view.findViewById(R.id.btn_camera);// 拍照
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);// 取消
		btnPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicFromLocal();
				photoDialog.dismiss();
			}
		});
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraUpload();
				photoDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});
		photoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		photoDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = photoDialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		photoDialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.show();
	}


	/**
	 * 本地选择
	 */
	protected void selectPicFromLocal()
	{
		Intent intent;
		// Below API 19 any image content is requested by MIME type; from 19 on, the picker uses
		// the MediaStore external images table.
		if (Build.VERSION.SDK_INT < 19)
		{
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		else
		{
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_IMAGE_BY_SDCARD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored, so no field changes.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				// 本地相册返回
				case REQUEST_IMAGE_BY_SDCARD:
					Uri uri = data.getData();
					startImageCrop(uri);
					break;
				// 相机返回
				case REQUEST_IMAGE_BY_CAMERA:
					startImageCrop(this.uri);
					break;
				// 裁剪返回，上传图片
				case UPLOAD_PIC_REQUEST:
						// This decode only feeds the null check in uploadHeader. setPicToView
						// decodes the same file again and saves a copy whose path becomes the
						// upload source.
						Bitmap bitmap = null;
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
	 * 照相片
	 */
	private void cameraUpload() {
		// On API 23 and later, the granted camera permission is only checked. If it is missing, a
		// toast is shown and the camera is not opened.
		if (Build.VERSION.SDK_INT>=23){
			if (ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ToastUtils.showToast(this,"您还没有打开照相权限,需要先开启照相权限");
			}else{
				selectPicFromCamera();
			}
		}else{
			selectPicFromCamera();
		}
	}




	/** 拍照，并判断是否有SDk卡 */
	protected void selectPicFromCamera()
	{
		// Without usable external storage there is nowhere to write the photo, so the capture is
		// skipped.
		if (!UiUtils.isSdCardUsed(this))
		{
			Toast.makeText(getContext(), "SDK不存在，不能上传图片", Toast.LENGTH_SHORT).show();
			return;
		}
		String fileName = Environment
				.getExternalStorageDirectory() + "/autoandroid";
		File dirFirstFolder = new File(fileName);
		if (!dirFirstFolder.exists())
		{ // 如果目标文件夹不存在，则创建一个文件夹
			dirFirstFolder.mkdirs();
		}
		// The timestamp prefix gives each capture its own file name.
		File cameraFile = new File(fileName, System.currentTimeMillis() + "adviceTemp.jpg");
		if (Build.VERSION.SDK_INT>=24){
			uri=FileProvider.getUriForFile(this,"com.zaltetra.qcdk.fileprovider",cameraFile);
		}else{
			uri = Uri.fromFile(cameraFile);
		}
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(cameraIntent, REQUEST_IMAGE_BY_CAMERA);
	}

	/**
	 * 调用系统截图
	 *
	 * @param uri
	 */
	private void startImageCrop(Uri uri)
	{
		// Requests a 1:1 crop scaled to 200x200. The result is written to cropUri, and the crop
		// activity gets read access to the source URI.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath()
				+ "/advice.JPEG");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		startActivityForResult(intent, UPLOAD_PIC_REQUEST);
	}
	/**
	 * 上传图片
	 *
	 * @param bitmap
	 */
	private void uploadHeader(Bitmap bitmap)
	{
		// Stops before any network call when the cropped image could not be decoded.
		if (bitmap == null)
		{
			Toast.makeText(getContext(), "请上传图片", Toast.LENGTH_SHORT).show();
			return;
		}
		uplaodFile = new File(Environment.getExternalStorageDirectory() + "/cartshot", "advice.jpg");
		DialogMaker.showProgressDialog(this, "正在上传中...", false);
		// First fetches temporary upload keys. On state 0 the keys are stored in fields and the
		// COS upload starts, so the progress dialog stays open until the COS callbacks dismiss it.
		okhttpRequestManager.requestAsyn("api/my/signature", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
			@Override
			public void onReqSuccess(String result) {
				// 响应中含临时密钥，不写入日志
				LogUtils.i("签名","response received");
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					int state=jsonObject.getInt("state");
					if(state==0){
						JSONObject obj=jsonObject.getJSONObject("data");
						tmpSecretId = obj.getString("tmpSecretId");
						tmpSecretKey = obj.getString("tmpSecretKey");
						sessionToken = obj.getString("sessionToken");
						beginTime = Long.parseLong(obj.getString("startTime"));
						expiredTime =  Long.parseLong(obj.getString("expiredTime"));
						tencentSetting(realPathFromUri);
					}else{
						DialogMaker.dismissProgressDialog();
						ToastUtils.showToast(AdviceReturnActivity.this,"上传失败");
					}
				} catch (JSONException e) {
					DialogMaker.dismissProgressDialog();
					ToastUtils.showToast(AdviceReturnActivity.this,"上传失败");
				}
			}
			@Override
			public void onReqFailed(String errorMsg) {
				DialogMaker.dismissProgressDialog();
				// A failed key request dismisses the dialog and logs the error without showing a
				// toast.
				LogUtils.i("签名",errorMsg);
			}
		});
	}
	/**
	 * Defaults from Contants that the signature response replaces. MyCredentialProvider reads
	 * whatever values these fields hold when it is asked for credentials.
	 */
	private String tmpSecretId = Contants.tecent_secretId;
	private String tmpSecretKey = Contants.tecent_secretKey;
	private String sessionToken = Contants.tecent_sessionToken;
	/**
	 * Both times stay 0 until a signature response has been parsed.
	 */
	private long expiredTime = 0;
	private long beginTime = 0;

	/**
	 * 腾讯云上传
	 */
	private void tencentSetting(String imagePath){
		// A new COS client and transfer manager are built for each upload.
		CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
				.setAppidAndRegion(Contants.tecentApp_id, Contants.tecent_Region)
				.setDebuggable(true)
				.builder();


		TransferConfig transferConfig = new TransferConfig.Builder().build();

		String filename= FileUtils.getFileName(imagePath);
		// The provider reads the key fields, which uploadHeader's callback has set just before
		// this method runs.
		QCloudCredentialProvider credentialProvider = new MyCredentialProvider();
		CosXmlService cosXmlService = new CosXmlService(this, serviceConfig, credentialProvider);
		TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
		String bucket = Contants.BUCKET;
		// The object key is "/" plus a random prefix and the local file name, so each upload gets
		// its own key in the bucket.
		String cosPath = "/"+UUID.randomUUID().toString()+"_"+filename;
		String srcPath = imagePath;
		String uploadId = null;
		// The local file at imagePath is uploaded to the bucket under cosPath.
		COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, uploadId);
		/**
		 * 上传进度回调
		 */
		cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
			@Override
			public void onProgress(long complete, long target) {
				// Converts the byte counts to a percentage, e.g. 512 of 2048 bytes gives 1.0 * 512
				// / 2048 * 100 = 25.
				float progress = 1.0f * complete / target * 100;
				LogUtils.i("图片上传进度", String.format("progress = %d%%", (int) progress));
			}
		});
		/**
		 * 请求成功回调
		 */
		cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
			@Override
			public void onSuccess(CosXmlRequest request, CosXmlResult result) {
				DialogMaker.dismissProgressDialog();
				String accessUrl = result.accessUrl;
				int httpCode = result.httpCode;
				String httpMessage = result.httpMessage;
				LogUtils.i("图片上传成功", "Success: " + result.printResult()+":"+accessUrl+":"+httpCode+":"+httpMessage);
				// Only HTTP 200 stores the URL. The preview update goes through handler, which is
				// created with the activity, rather than being made inside this callback.
				if(httpCode==200){
					photoUrl=result.accessUrl;
					handler.sendEmptyMessage(UPLOAD_PIC);
				}

			}
			/**
			 * 请求失败回调
			 */
			@Override
			public void onFail(CosXmlRequest request, CosXmlClientException clientException
					, CosXmlServiceException serviceException) {
				DialogMaker.dismissProgressDialog();
				ToastUtils.showToast(AdviceReturnActivity.this,"上传失败");
				// Uses the client exception text when there is one, otherwise the service
				// exception message.
				LogUtils.i("图片上传失败", "Failed: " + (clientException == null ? serviceException.getMessage() : clientException.toString()));
			}
		});

		/**
		 * 任务状态回调，可以查看任务过程
		 */
		cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
			@Override
			public void onStateChanged(TransferState state) {
				LogUtils.i("图片上传状态改变", "Task state:" + state.name());
			}
		});
		/**
		 * 任务状态回调，可以查看任务过程
		 */
		cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
			@Override
			public void onStateChanged(TransferState state) {
				LogUtils.i("图片上传状态改变", "Task state:" + state.name());
			}
		});
		cosxmlUploadTask.resume(); // 调用 resume 方法开始任务调度
	}

	/**
	 * Created while the activity is constructed, so the preview update runs on the activity's
	 * thread. Loading is skipped when the activity is finishing.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case UPLOAD_PIC:
					DialogMaker.dismissProgressDialog();
					LogUtils.i("上传图片",response);
					// Showing the delete icon lets the user clear photoUrl again.
					iv_del_img.setVisibility(View.VISIBLE);
					if(!isFinishing()){
						ImageLoaderUtil.loadImg(iv_upload_pic,photoUrl);
					}
					break;
			}
		}
	};

	/**
	 * A non-static inner class, so each fetchNewCredentials call builds session credentials from
	 * the outer activity's current key and time fields.
	 */
	public class MyCredentialProvider extends BasicLifecycleCredentialProvider {

		@Override
		protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
			// 使用签名接口返回的临时密钥
			return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey,
					sessionToken, beginTime, expiredTime);
		}
	}




	/**
	 * Decodes the cropped file and saves it through FileUtils as "adviceTemp.jpg", storing the
	 * returned path in realPathFromUri. If the file is missing, the earlier path is kept.
	 */
	private void setPicToView(Uri uri){
		try{
			Bitmap bitmap = FileUtils.decodeUri(this, uri);
			realPathFromUri = FileUtils.saveFile(this,"adviceTemp.jpg", bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

}
