/*
 * Loads network images into ImageViews with Glide, with each request tied to the ImageView's
 * context. The general and avatar loaders show the same drawable while loading and on failure; the
 * guide-page loader sets neither.
 */
package com.zaltetra.qcdk.utils;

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
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_loading_fail)
                .error(R.drawable.icon_loading_fail);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * 头像：加载中和失败都显示默认头像 head_default_me
     */
    public static void loadHeadImg(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.head_default_me)
                .error(R.drawable.head_default_me);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * 引导页图片：整页显示，不用占位图；position 是引导页的页码，不影响加载
     */
    public static void loadGuideImg(ImageView imageView, String url, int position) {
        // No RequestOptions are applied, so a failed load leaves the view empty.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
