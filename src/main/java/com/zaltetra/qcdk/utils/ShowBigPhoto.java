/*
 * Shows one image URL full screen in a black-themed Dialog built in code around a single
 * ImageView. Glide starts loading the image once the dialog is set up. A tap on the image or
 * outside it closes the dialog. The Activity and URL are fixed at construction, so each call to
 * showDetailPhoto opens a new dialog for the same image.
 */
package com.zaltetra.qcdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltetra.qcdk.R;

/**
 * 全屏查看一张图片，点一下关闭
 */
public class ShowBigPhoto {

    private Activity activity;
    private String url;

    public ShowBigPhoto(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void showDetailPhoto() {
        // A dialog needs a live window, so nothing is shown once the Activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView iv_big_photo = new ImageView(activity);
        iv_big_photo.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the whole picture visible at its own aspect ratio, with black around
        // it.
        iv_big_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv_big_photo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        iv_big_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is final so this listener can reach it.
                dialog.dismiss();
            }
        });
        dialog.setContentView(iv_big_photo);
        dialog.setCanceledOnTouchOutside(true);
        // Only an error drawable is set, so the screen stays black until the image arrives.
        RequestOptions options = new RequestOptions().error(R.drawable.icon_loading_fail);
        Glide.with(activity).load(url).apply(options).into(iv_big_photo);
        dialog.show();
    }
}
