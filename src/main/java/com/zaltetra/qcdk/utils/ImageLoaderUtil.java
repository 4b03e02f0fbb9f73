package com.zaltetra.qcdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltetra.qcdk.R;

/**
 * 网络图片加载（Glide）
 */
public class ImageLoaderUtil {

    /**
     * 普通图片：加载中和失败都显示 icon_loading_fail
     */
    public static void loadImg(ImageView imageView, String url) {
        if (!canLoad(imageView)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_loading_fail)
                .error(R.drawable.icon_loading_fail);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * 头像：加载中和失败都显示默认头像 head_default_me
     */
    public static void loadHeadImg(ImageView imageView, String url) {
        if (!canLoad(imageView)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.head_default_me)
                .error(R.drawable.head_default_me);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * 引导页图片：整页显示，不用占位图；position 是引导页的页码，不影响加载
     */
    public static void loadGuideImg(ImageView imageView, String url, int position) {
        if (!canLoad(imageView)) {
            return;
        }
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 页面已经销毁时 Glide 会抛异常，这种情况下不再加载（例如网络回调晚于页面关闭）
     */
    private static boolean canLoad(ImageView imageView) {
        if (imageView == null) {
            return false;
        }
        Context context = imageView.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed();
        }
        return true;
    }
}
