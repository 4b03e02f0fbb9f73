/*
 * Helpers for the clipboard, file names, turning views into white-backed ARGB_8888 bitmaps, and
 * saving or reading images. Saving a view runs saveBitmap(view) → drawView → saveBitmap(activity,
 * bitmap) → saveFile → writeJpeg. The media scanner is then told about the new JPEG, and a toast
 * reports the outcome. drawView measures and lays out a view itself when it has no size yet, so it
 * can render views that were never attached. writeJpeg and decodeUri close their streams through
 * closeQuietly in a finally block.
 */
package com.zaltetra.qcdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件、截图、剪贴板
 */
public class FileUtils {

    /**
     * 复制文字到剪贴板并提示
     */
    public static void copyTextToClip(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        // A null text is copied as an empty string; "text" is only the clip's label.
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        ToastUtils.showToast(context, "复制成功");
    }

    /**
     * 路径里的文件名，例如 "/a/b/head.jpg" 得到 "head.jpg"
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        // Without a slash the whole string is the name; a path ending in a slash gives an empty
        // name.
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * 把 ScrollView 的全部内容（不只是看得见的部分）画成一张图，白底；没有内容时返回 null
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        if (scrollView == null) {
            return null;
        }
        int width = scrollView.getWidth();
        int height = 0;
        // A ScrollView's own height is only the visible window; summing its children's heights
        // gives the full content height. A ScrollView holds one child, so this is that child's
        // height.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first so transparent parts of the view come out white rather
        // than transparent.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 海报（对话框里的那张）画成图
     */
    public static Bitmap viewTOBitmapBill(View view, Activity activity) {
        return drawView(view, activity);
    }

    /**
     * 名片海报画成图
     */
    public static Bitmap viewToBitmap(View view, Activity activity) {
        return drawView(view, activity);
    }

    /**
     * 把 view 画成图存进相册。返回 1 已保存，0 写入失败，-1 没有可画的内容。
     */
    public static int saveBitmap(View view, String name, Activity activity) {
        Bitmap bitmap = drawView(view, activity);
        if (bitmap == null) {
            ToastUtils.showToast(activity, "保存失败");
            // -1 keeps "nothing to draw" apart from a failed write, which the overload reports as
            // 0.
            return -1;
        }
        return saveBitmap(activity, bitmap, name);
    }

    /**
     * 把图存成应用图片目录里的文件（name_时间戳.jpg），通知媒体库并提示。返回 1 已保存，0 失败。
     */
    public static int saveBitmap(Activity activity, Bitmap bitmap, String name) {
        // Appending the current millisecond time gives each save its own name, for example
        // "card_1580443200000.jpg", instead of overwriting an earlier image.
        String path = saveFile(activity, name + "_" + System.currentTimeMillis() + ".jpg", bitmap);
        if (path != null) {
            // The media scanner is told about the file so it is indexed as a JPEG image.
            MediaScannerConnection.scanFile(activity.getApplicationContext(),
                    new String[]{path}, new String[]{"image/jpeg"}, null);
        }
        ToastUtils.showToast(activity, path != null ? "图片已保存到相册" : "保存失败");
        return path != null ? 1 : 0;
    }

    /**
     * 把图片存成应用图片目录（getExternalFilesDir(Pictures)）里的文件，返回绝对路径；bitmap 为 null 或写不进时返回 null
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // An existing file with the same name is overwritten by the FileOutputStream in writeJpeg.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        return writeJpeg(bitmap, file) ? file.getAbsolutePath() : null;
    }

    /**
     * view 已经布局过就按它的大小画；还没布局的按屏幕宽度量一次再画
     */
    private static Bitmap drawView(View view, Activity activity) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // A view with no size has not been laid out. It is measured at exactly the screen width
        // with unbounded height, so it takes its full natural height.
        if ((width <= 0 || height <= 0) && activity != null) {
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            // layout applies the measured bounds so that draw renders at that size.
            view.layout(0, 0, width, height);
        }
        // Still zero when no activity was given to measure with, or when the content measures as
        // empty.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90. compress returns false if encoding fails, and that becomes the
            // result.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 读出 uri 指向的图片，读完关上输入流
     */
    public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
        // openInputStream throws FileNotFoundException for an unreadable uri, which reaches the
        // caller; decodeStream returns null when the data is not a decodable image.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
