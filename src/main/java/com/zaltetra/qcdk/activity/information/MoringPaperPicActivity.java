/*
 * Shows a morning article, passed in as Intent extras (title, count, quote, HTML body, date and
 * share link), inside a scroll view with a QR code for the link, and lets the user save that view
 * as an image or share it to WeChat chat or Moments. initview binds the views and copies the
 * extras into fields, and initData then fills the views from those fields, so initview must run
 * first. Each button click captures the scroll view again into the shared bitmap field. Saving
 * passes the capture on through a Handler message with code 1, while sharing hands it straight to
 * ShareUtil.
 */
package com.zaltetra.qcdk.activity.information;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HtmlFormat;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.ZXingUtils;

/**
 * 晨间文章详情页面：可将带二维码的文章保存为图片或分享到微信
 */

public class MoringPaperPicActivity extends BaseActivity {

    private WebView webview_paper;
    private TextView tv_title_moring, tv_moring_num, tv_time_moring, tv_time_week_moring,
            tv_app_name_moring, tv_moring_quto, tv_visit_desc;
    /**
     * Filled from Intent extras in initview; any of them may be null when the sender left the
     * extra out, which initData checks field by field.
     */
    private String content, count, share_url, title, date, quote, fname;
    private ImageView iv_ic_launcher, iv_zxing_moring;
    private RelativeLayout rl_save_moring_pic;
    private LinearLayout ll_shar_wechat, ll_shar_wechat_circle, ll_save_pic, ll_share_dialog;
    private ScrollView scrollview_moring_paper;
    private View title_bar;
    /**
     * Latest capture of the scroll view, overwritten by every save or share click and read later
     * by the handler when saving.
     */
    private Bitmap bitmap;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_moring_pic_detail;
    }

    @Override
    public void initData() {
        if (title != null) {
            tv_title_moring.setText(title);
        }
        if (count != null) {
            tv_moring_num.setText(count);
        }
        if (quote != null) {
            tv_moring_quto.setText(quote);
        }
        if (content != null) {
            // Sets paragraph text to grey by placing a style block in front of the article HTML
            // before HtmlFormat processes it.
            String CSS_STYLE = "<style>" + "p {color:#666666;}" + "</style>";
            // A null base URL and history URL are passed, so the HTML is loaded from the string
            // alone.
            webview_paper.loadDataWithBaseURL(null, HtmlFormat.getNewContent(CSS_STYLE + content),
                    "text/html", "utf-8", null);
        }
        if (share_url != null) {
            // The QR code encodes the share link at 45dp square, converted to pixels for this
            // screen's density.
            Bitmap qrImage = ZXingUtils.createQRImage(share_url, DensityUtil.dip2px(this, 45),
                    DensityUtil.dip2px(this, 45));
            iv_zxing_moring.setImageBitmap(qrImage);
        }
        if (date != null) {
            // Expects a space between the date part and the weekday, because index 1 of the split
            // is read below.
            String date_month = date.split(" ")[0];//年月
            String date_week = date.split(" ")[1];//星期
            // Keeps only what follows the year marker, so a value shaped like "Y年M月D日 W" shows
            // "M月D日" here and "W" below.
            tv_time_moring.setText(date_month.split("年")[1]);
            tv_time_week_moring.setText(date_week);
        }

    }


    @Override
    public void initListener() {
        ll_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the capture so it is already up while the view is
                // drawn to a bitmap.
                DialogMaker.showProgressDialog(MoringPaperPicActivity.this, "正在保存中...", true);
                bitmap = FileUtils.getBitmapByView(scrollview_moring_paper);
                // Saving is not done inline; the handler picks up message 1 after the current
                // click handling returns.
                handler.sendEmptyMessage(1);
            }
        });
        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap = FileUtils.getBitmapByView(scrollview_moring_paper);
                // A failed capture leaves nothing to share, so the click does nothing.
                if (bitmap == null)
                    return;

                ShareUtil shareUtil = new ShareUtil(MoringPaperPicActivity.this);
                shareUtil.toShareImage(MoringPaperPicActivity.this, SHARE_MEDIA.WEIXIN, bitmap);
            }
        });
        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Moments button captures afresh in the same way as the chat button; only the
                // target platform differs.
                bitmap = FileUtils.getBitmapByView(scrollview_moring_paper);
                if (bitmap == null)
                    return;
                ShareUtil shareUtil = new ShareUtil(MoringPaperPicActivity.this);
                shareUtil.toShareImage(MoringPaperPicActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
            }
        });
    }


    @Override
    public void initview() {
        setTitle(this,"详情");
        tv_title_moring = (TextView) findViewById(R.id.tv_title_moring);
        tv_moring_num = (TextView) findViewById(R.id.tv_moring_num);
        tv_time_moring = (TextView) findViewById(R.id.tv_time_moring);
        tv_time_week_moring = (TextView) findViewById(R.id.tv_time_week_moring);
        webview_paper = (WebView) findViewById(R.id.webview_paper);
        iv_ic_launcher = (ImageView) findViewById(R.id.iv_ic_launcher);
        tv_app_name_moring = (TextView) findViewById(R.id.tv_app_name_moring);
        tv_moring_quto = (TextView) findViewById(R.id.tv_moring_quto);
        iv_zxing_moring = (ImageView) findViewById(R.id.iv_zxing_moring);
        rl_save_moring_pic = (RelativeLayout) findViewById(R.id.rl_save_moring_pic);
        tv_visit_desc = (TextView) findViewById(R.id.tv_visit_desc);
        ll_shar_wechat = (LinearLayout) findViewById(R.id.ll_shar_wechat);
        ll_shar_wechat_circle = (LinearLayout) findViewById(R.id.ll_shar_wechat_circle);
        ll_save_pic = (LinearLayout) findViewById(R.id.ll_save_pic);
        scrollview_moring_paper = (ScrollView) findViewById(R.id.scrollview_moring_paper);
        ll_share_dialog = (LinearLayout) findViewById(R.id.ll_share_dialog);
        title_bar = findViewById(R.id.title_bar);
        // Making the title bar focusable in touch mode and asking it for focus keeps the first
        // focus off the WebView and scroll content below.
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();

        title = getIntent().getStringExtra("title");
        date = getIntent().getStringExtra("date");
        content = getIntent().getStringExtra("content");
        count = getIntent().getStringExtra("count");
        share_url = getIntent().getStringExtra("share_url");
        quote = getIntent().getStringExtra("quote");
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there too.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // If no capture exists, the save is skipped.
                if (bitmap == null)
                    return;
                DialogMaker.dismissProgressDialog();
                // Writes the captured scroll view image using the name "qcdk".
                FileUtils.saveBitmap(MoringPaperPicActivity.this, bitmap, "qcdk");
            }
        }
    };
}
