/*
 * Builds a full-size, center-cropped ImageView for a carousel page and starts a Glide load of the
 * URL into it. When the context is an Activity that is already finishing or destroyed, the view
 * comes back without a load.
 */
package com.zaltetra.qcdk.recyleview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 轮播图的图片 View。
 */
public class ViewFactory {

    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 页面已经关闭时不再加载，Glide 对已销毁的 Activity 会抛异常
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            // Returning the bare view rather than null lets callers add it as usual; it just stays
            // blank.
            return imageView;
        }
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
        return imageView;
    }
}
