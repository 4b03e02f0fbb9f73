/*
 * Hands text or an image to the system share chooser through ACTION_SEND. The two text methods
 * join title, description and link or page path into one message. The image method writes the
 * bitmap to a fixed PNG in the cache "share" folder and passes a FileProvider content URI with
 * read permission. Each finished share goes through startChooser, which falls back to the
 * constructor's Activity when the argument is null and picks the chooser title from share_media.
 */
package com.zaltetra.qcdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享：把标题、文字、链接或图片交给系统的 ACTION_SEND 选择器。
 * share_media 只决定选择器的标题（微信好友 / 朋友圈）。
 */
public class ShareUtil {

    /**
     * Must match the authority of a FileProvider registered in the app, otherwise getUriForFile
     * throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.zaltetra.qcdk.fileprovider";

    /**
     * Fallback that startChooser uses when a method receives a null Activity.
     */
    private Activity activity;

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 分享链接：标题、描述和链接作为文字发出（封面图是网址，不随文字发出）
     */
    public void toShare(Activity activity, SHARE_MEDIA share_media, String cover, String desc, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
        // With title "Course", a blank description and link "L", the text becomes "Course\nL".
        intent.putExtra(Intent.EXTRA_TEXT, joinText(title, desc, url));
        startChooser(activity, intent, share_media);
    }

    /**
     * 分享小程序页：没有小程序通道，标题、描述和页面路径作为文字发出
     */
    public void toShareProgram(Activity activity, SHARE_MEDIA share_media, String cover, String title, String desc, String page) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
        intent.putExtra(Intent.EXTRA_TEXT, joinText(title, desc, page));
        startChooser(activity, intent, share_media);
    }

    /**
     * 分享图片：先存成缓存文件，再通过 FileProvider 交出去
     */
    public void toShareImage(Activity activity, SHARE_MEDIA share_media, Bitmap bitmap) {
        // activity is needed here for the cache directory and the FileProvider call, before
        // startChooser could fall back to the field.
        if (activity == null || bitmap == null) {
            return;
        }
        File dir = new File(activity.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtils.showToast(activity, "分享失败");
            return;
        }
        // The same file name is reused, so each share overwrites the previous image.
        File file = new File(dir, "share_image.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "分享失败");
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A content URI lets the receiving app read a file in this app's private cache, which a
        // plain file path would not.
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to this one URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent, share_media);
    }

    private static String joinText(String title, String desc, String link) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{title, desc, link}) {
            // Null or whitespace-only parts are dropped and kept parts are trimmed, so the message
            // has no empty lines.
            if (part != null && part.trim().length() > 0) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }

    private void startChooser(Activity activity, Intent intent, SHARE_MEDIA share_media) {
        if (activity == null) {
            activity = this.activity;
        }
        if (activity == null) {
            return;
        }
        // Any value other than WEIXIN_CIRCLE, null included, gets the friends title; the chooser
        // lists every ACTION_SEND target either way.
        String chooserTitle = share_media == SHARE_MEDIA.WEIXIN_CIRCLE ? "分享到朋友圈" : "分享给微信好友";
        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, "没有可以分享的应用");
        }
    }
}
