/*
 * Runs one capture for the caller. It asks for the camera permission if needed, then gives the
 * system camera a FileProvider URI for a new file under the app's files directory. It finishes
 * with RESULT_CODE plus the path, or with RESULT_CANCELED. photoPath links takePhoto to
 * onActivityResult and is saved in the instance state, because the activity can be recreated while
 * the camera is in front.
 */
package com.zaltetra.qcdk.view.camrea.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * 拍照（手持身份证照片）：调系统相机拍到应用自己的文件里，
 * 成功时以结果码 18 返回，照片路径用 getImagePath(data) 取。
 */
public class CameraActivity extends Activity {

    /** 调用方 onActivityResult 里认的请求码和结果码 */
    public static final int REQUEST_CODE = 17;
    /**
     * A custom code rather than RESULT_OK, so callers must compare resultCode against this value.
     */
    public static final int RESULT_CODE = 18;

    private static final String EXTRA_TYPE = "take_type";
    private static final String EXTRA_IMAGE_PATH = "imagePath";
    /**
     * Must match a FileProvider authority whose configured paths include the camera folder,
     * otherwise getUriForFile throws.
     */
    private static final String AUTHORITY = "com.zaltetra.qcdk.fileprovider";
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PERMISSION = 2;

    private static final String STATE_PHOTO_PATH = "photo_path";

    private String photoPath;

    /**
     * 打开拍照页；type 是拍摄类型（写进照片文件名）
     */
    public static void toCameraActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 拍照结果里的照片路径；没有时返回 null
     */
    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_IMAGE_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera was already launched, so only the stored path is restored and
        // nothing starts again. The pending result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty result array, as when the request is interrupted, is treated as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            Toast.makeText(this, "没有相机权限，不能拍照", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void takePhoto() {
        File dir = new File(getFilesDir(), "camera");
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // The name combines the type and the current time: type 1 gives idcard_1_, then the
        // milliseconds, then .jpg. Repeated captures therefore get distinct files.
        File photoFile = new File(dir, "idcard_" + type + "_" + System.currentTimeMillis() + ".jpg");
        photoPath = photoFile.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags let the camera app write the picture through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Checked first because startActivityForResult throws when no app handles image capture.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        File photoFile = photoPath == null ? null : new File(photoPath);
        // A zero-length file counts as failure even with RESULT_OK, since the result code alone
        // does not prove the picture was written.
        if (resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0) {
            Intent result = new Intent();
            result.putExtra(EXTRA_IMAGE_PATH, photoPath);
            setResult(RESULT_CODE, result);
        } else {
            // A failed or cancelled capture removes its file, so no empty files are left behind.
            if (photoFile != null && photoFile.exists()) {
                photoFile.delete();
            }
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
