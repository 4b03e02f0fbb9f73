/*
 * Shows four shareable card layouts for one promoted item and lets the user pick one, save it as
 * an image, or share it as an image through the share SDK. On start it reads the item id and a
 * coin estimate from the intent. It then requests the item's spread data (cover, title,
 * description, lecturer, link, quote and discount text) and fills every card, drawing a QR code of
 * the link. From that request's success path it fetches the user's profile to fill the names and
 * avatars. The field flag (0 to 3) records the selected card, and the header share button captures
 * that card. Before any capture or save, the card's discount line is blanked and then restored
 * from the shared field introduce, which the server response overwrites.
 */
package com.zaltetra.qcdk.activity.spread;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.ZXingUtils;
import com.zaltetra.qcdk.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitCardActivity extends BaseActivity {
    /**
     * Read from the "spread_id" extra and sent as the "id" parameter of the spread request; it
     * becomes an empty string when the extra is missing.
     */
    private String gooods_id;
    private CircleImageView iv_photo_recommend;
    private TextView tv_user_name;
    private TextView tv_recomment_foryou;
    private TextView tv_goods_name;
    private CircleImageView iv_goods_cover;
    private TextView tv_goods_desc;
    private TextView tv_teacher_name;
    private ImageView iv_zxing;
    private TextView tv_recommend_desc;
    private TextView tv_recourse;
    private TextView tv_youhui_desc;
    private TextView tv_goods_name_2;
    private CircleImageView iv_goods_cover_2;
    private TextView tv_goods_desc_2;
    private TextView tv_teacher_name_2;
    private ImageView iv_zxing_2;
    private TextView tv_recommend_desc_2;
    private TextView tv_recourse_2;
    private CircleImageView iv_user_photo_2;
    private TextView tv_user_name_2;
    private TextView tv_user_name_recommend_2;
    private TextView tv_youhui_desc_2;
    private TextView tv_teacher_name_3;
    private TextView tv_goods_name_3;
    private TextView tv_goods_name_desc;
    private ImageView iv_zxing_3;
    private TextView tv_recommend_desc_3;
    private TextView tv_recourse_3;
    private CircleImageView iv_user_photo_3;
    private TextView tv_user_name_3;
    private TextView tv_user_name_recommend_3;
    private TextView tv_youhui_desc_3;
    private CircleImageView iv_user_photo_4;
    private TextView tv_user_name_4;
    private TextView tv_teacher_name_4;
    private ImageView iv_zxing_4;
    private TextView tv_recommend_desc_4;
    private TextView tv_recourse_4;
    private TextView tv_youhui_desc_4;
    private ImageView iv_bg_1;
    private ImageView iv_visit_zhezhao_1;
    private ImageView iv_select_visit_1;
    private RelativeLayout rl_visit_button_1;
    private ImageView iv_bg_2;
    private ImageView iv_visit_zhezhao_2;
    private ImageView iv_select_visit_2;
    private RelativeLayout rl_visit_button_2;
    private ImageView iv_bg_3;
    private ImageView iv_visit_zhezhao_3;
    private ImageView iv_select_visit_3;
    private RelativeLayout rl_visit_button_3;
    private ImageView iv_bg_4;
    private ImageView iv_head_right;
    private ImageView iv_visit_zhezhao_4;
    private ImageView iv_select_visit_4;
    private RelativeLayout rl_visit_button_4;
    private TextView tv_recommend_desc_5;
    private ImageView iv_banner_visit_3, iv_banner_visit_4;
    private RelativeLayout rl_bill_adv_1, rl_bill_adv_2;
    private LinearLayout ll_bill_adv_3, ll_bill_adv_4;
    private View view_visit_card_1, view_visit_card_2, view_visit_card_3, view_visit_card_4;
    /**
     * Read from the "coinnum" extra and replaced by "0" when absent; it is only shown in the share
     * dialog's invitation line.
     */
    private String coinNum = ""; // 预计赚大咖币

    @Override
    public int getLayoutResId() {
        return R.layout.activity_visit_card;
    }

    /**
     * Both extras get defaults when missing, so neither the request parameters nor the share text
     * ever carry null. requestflg is reset to 0 before toShare so that its response fills the
     * cards.
     */
    @Override
    public void initData() {
        gooods_id = getIntent().getStringExtra("spread_id");
        coinNum = getIntent().getStringExtra("coinnum");

        if (coinNum == null) coinNum = "0";
        if (gooods_id == null) gooods_id = "";

        requestflg = 0;
        toShare();

    }

    /**
     * Every listener here dereferences views that initview assigns, so initview must have run
     * first. The four selection buttons share one pattern: each writes its index into flag (button
     * 1 gives 0, button 4 gives 3), shows only its own card plus its own overlay and tick images,
     * and hides the other three.
     */
    @Override
    public void initListener() {
        rl_visit_button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 0;
                view_visit_card_1.setVisibility(View.VISIBLE);
                view_visit_card_2.setVisibility(View.GONE);
                view_visit_card_3.setVisibility(View.GONE);
                view_visit_card_4.setVisibility(View.GONE);

                iv_visit_zhezhao_1.setVisibility(View.VISIBLE);
                iv_select_visit_1.setVisibility(View.VISIBLE);
                iv_visit_zhezhao_2.setVisibility(View.GONE);
                iv_select_visit_2.setVisibility(View.GONE);
                iv_visit_zhezhao_3.setVisibility(View.GONE);
                iv_select_visit_3.setVisibility(View.GONE);
                iv_visit_zhezhao_4.setVisibility(View.GONE);
                iv_select_visit_4.setVisibility(View.GONE);
            }
        });

        rl_visit_button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 1;
                view_visit_card_1.setVisibility(View.GONE);
                view_visit_card_2.setVisibility(View.VISIBLE);
                view_visit_card_3.setVisibility(View.GONE);
                view_visit_card_4.setVisibility(View.GONE);

                iv_visit_zhezhao_1.setVisibility(View.GONE);
                iv_select_visit_1.setVisibility(View.GONE);
                iv_visit_zhezhao_2.setVisibility(View.VISIBLE);
                iv_select_visit_2.setVisibility(View.VISIBLE);
                iv_visit_zhezhao_3.setVisibility(View.GONE);
                iv_select_visit_3.setVisibility(View.GONE);
                iv_visit_zhezhao_4.setVisibility(View.GONE);
                iv_select_visit_4.setVisibility(View.GONE);
            }
        });

        rl_visit_button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 2;
                view_visit_card_1.setVisibility(View.GONE);
                view_visit_card_2.setVisibility(View.GONE);
                view_visit_card_3.setVisibility(View.VISIBLE);
                view_visit_card_4.setVisibility(View.GONE);

                iv_visit_zhezhao_1.setVisibility(View.GONE);
                iv_select_visit_1.setVisibility(View.GONE);
                iv_visit_zhezhao_2.setVisibility(View.GONE);
                iv_select_visit_2.setVisibility(View.GONE);
                iv_visit_zhezhao_3.setVisibility(View.VISIBLE);
                iv_select_visit_3.setVisibility(View.VISIBLE);
                iv_visit_zhezhao_4.setVisibility(View.GONE);
                iv_select_visit_4.setVisibility(View.GONE);
            }
        });

        rl_visit_button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 3;
                view_visit_card_1.setVisibility(View.GONE);
                view_visit_card_2.setVisibility(View.GONE);
                view_visit_card_3.setVisibility(View.GONE);
                view_visit_card_4.setVisibility(View.VISIBLE);

                iv_visit_zhezhao_1.setVisibility(View.GONE);
                iv_select_visit_1.setVisibility(View.GONE);
                iv_visit_zhezhao_2.setVisibility(View.GONE);
                iv_select_visit_2.setVisibility(View.GONE);
                iv_visit_zhezhao_3.setVisibility(View.GONE);
                iv_select_visit_3.setVisibility(View.GONE);
                iv_visit_zhezhao_4.setVisibility(View.VISIBLE);
                iv_select_visit_4.setVisibility(View.VISIBLE);
            }
        });

        iv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated tap reported by isFastDoubleClick is dropped, so one double tap does
                // not capture the card twice or build two dialogs.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // toShare only applies its response to the views while requestflg is 0, so this
                // marks the screen as past its first load.
                requestflg = 1;
                showShareDialog(flag);
            }
        });

        // Long presses are numbered 1 to 4, while the selection buttons and showShareDialog use 0
        // to 3; showPhotoDialog matches on 1 to 4. Returning false leaves the long press
        // unconsumed, so Android still handles the release as an ordinary click on this view.
        rl_bill_adv_1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showPhotoDialog(1);

                return false;
            }
        });
        rl_bill_adv_2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showPhotoDialog(2);
                return false;
            }
        });
        ll_bill_adv_3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showPhotoDialog(3);
                return false;
            }
        });
        ll_bill_adv_4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showPhotoDialog(4);
                return false;
            }
        });


    }

    /**
     * Looks up every card widget by id, with the numeric suffix naming the card the widget belongs
     * to. The containers rl_bill_adv_1, rl_bill_adv_2, ll_bill_adv_3 and ll_bill_adv_4 are the
     * views that are later drawn to bitmaps.
     */
    @Override
    public void initview() {
        setTitle(this, "推荐");
        iv_photo_recommend = (CircleImageView) findViewById(R.id.iv_photo_recommend);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_recomment_foryou = (TextView) findViewById(R.id.tv_recomment_foryou);

        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        iv_goods_cover = (CircleImageView) findViewById(R.id.iv_goods_cover);
        tv_goods_desc = (TextView) findViewById(R.id.tv_goods_desc);

        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        iv_zxing = (ImageView) findViewById(R.id.iv_zxing);

        tv_recommend_desc = (TextView) findViewById(R.id.tv_recommend_desc);
        tv_recourse = (TextView) findViewById(R.id.tv_recourse);
        tv_youhui_desc = (TextView) findViewById(R.id.tv_youhui_desc);

        rl_bill_adv_1 = (RelativeLayout) findViewById(R.id.rl_bill_adv_1);


        tv_goods_name_2 = (TextView) findViewById(R.id.tv_goods_name_2);
        iv_goods_cover_2 = (CircleImageView) findViewById(R.id.iv_goods_cover_2);
        tv_goods_desc_2 = (TextView) findViewById(R.id.tv_goods_desc_2);

        tv_teacher_name_2 = (TextView) findViewById(R.id.tv_teacher_name_2);
        iv_zxing_2 = (ImageView) findViewById(R.id.iv_zxing_2);

        tv_recommend_desc_2 = (TextView) findViewById(R.id.tv_recommend_desc_2);
        tv_recourse_2 = (TextView) findViewById(R.id.tv_recourse_2);

        iv_user_photo_2 = (CircleImageView) findViewById(R.id.iv_user_photo_2);
        tv_user_name_2 = (TextView) findViewById(R.id.tv_user_name_2);
        tv_user_name_recommend_2 = (TextView) findViewById(R.id.tv_user_name_recommend_2);
        tv_youhui_desc_2 = (TextView) findViewById(R.id.tv_youhui_desc_2);

        rl_bill_adv_2 = (RelativeLayout) findViewById(R.id.rl_bill_adv_2);
        iv_banner_visit_3 = (ImageView) findViewById(R.id.iv_banner_visit_3);
        tv_teacher_name_3 = (TextView) findViewById(R.id.tv_teacher_name_3);

        tv_goods_name_3 = (TextView) findViewById(R.id.tv_goods_name_3);
        tv_goods_name_desc = (TextView) findViewById(R.id.tv_goods_name_desc);

        iv_zxing_3 = (ImageView) findViewById(R.id.iv_zxing_3);


        tv_recommend_desc_3 = (TextView) findViewById(R.id.tv_recommend_desc_3);
        tv_recourse_3 = (TextView) findViewById(R.id.tv_recourse_3);


        iv_user_photo_3 = (CircleImageView) findViewById(R.id.iv_user_photo_3);
        tv_user_name_3 = (TextView) findViewById(R.id.tv_user_name_3);

        tv_user_name_recommend_3 = (TextView) findViewById(R.id.tv_user_name_recommend_3);

        tv_youhui_desc_3 = (TextView) findViewById(R.id.tv_youhui_desc_3);

        ll_bill_adv_3 = (LinearLayout) findViewById(R.id.ll_bill_adv_3);


        iv_user_photo_4 = (CircleImageView) findViewById(R.id.iv_user_photo_4);
        tv_user_name_4 = (TextView) findViewById(R.id.tv_user_name_4);

        iv_banner_visit_4 = (ImageView) findViewById(R.id.iv_banner_visit_4);

        tv_teacher_name_4 = (TextView) findViewById(R.id.tv_teacher_name_4);
        iv_zxing_4 = (ImageView) findViewById(R.id.iv_zxing_4);

        tv_recommend_desc_4 = (TextView) findViewById(R.id.tv_recommend_desc_4);
        tv_recourse_4 = (TextView) findViewById(R.id.tv_recourse_4);

        tv_youhui_desc_4 = (TextView) findViewById(R.id.tv_youhui_desc_4);

        ll_bill_adv_4 = (LinearLayout) findViewById(R.id.ll_bill_adv_4);


        iv_bg_1 = (ImageView) findViewById(R.id.iv_bg_1);
        iv_visit_zhezhao_1 = (ImageView) findViewById(R.id.iv_visit_zhezhao_1);
        iv_select_visit_1 = (ImageView) findViewById(R.id.iv_select_visit_1);
        rl_visit_button_1 = (RelativeLayout) findViewById(R.id.rl_visit_button_1);

        iv_bg_2 = (ImageView) findViewById(R.id.iv_bg_2);
        iv_visit_zhezhao_2 = (ImageView) findViewById(R.id.iv_visit_zhezhao_2);
        iv_select_visit_2 = (ImageView) findViewById(R.id.iv_select_visit_2);
        rl_visit_button_2 = (RelativeLayout) findViewById(R.id.rl_visit_button_2);

        iv_bg_3 = (ImageView) findViewById(R.id.iv_bg_3);
        iv_visit_zhezhao_3 = (ImageView) findViewById(R.id.iv_visit_zhezhao_3);
        iv_select_visit_3 = (ImageView) findViewById(R.id.iv_select_visit_3);
        rl_visit_button_3 = (RelativeLayout) findViewById(R.id.rl_visit_button_3);

        iv_bg_4 = (ImageView) findViewById(R.id.iv_bg_4);
        iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
        iv_visit_zhezhao_4 = (ImageView) findViewById(R.id.iv_visit_zhezhao_4);

        view_visit_card_1 = findViewById(R.id.view_visit_card_1);
        view_visit_card_2 = findViewById(R.id.view_visit_card_2);
        view_visit_card_3 = findViewById(R.id.view_visit_card_3);
        view_visit_card_4 = findViewById(R.id.view_visit_card_4);
        iv_select_visit_4 = (ImageView) findViewById(R.id.iv_select_visit_4);
        rl_visit_button_4 = (RelativeLayout) findViewById(R.id.rl_visit_button_4);
        tv_recommend_desc_5 = (TextView) findViewById(R.id.tv_recommend_desc_5);
        // Only the two goods cover images get setType(1) and a 2dp corner radius converted to
        // pixels. The other CircleImageView fields keep what the layout gives them.
        iv_goods_cover.setType(1);
        iv_goods_cover.setRoundRadius(DensityUtil.dip2px(VisitCardActivity.this, 2));
        iv_goods_cover_2.setType(1);
        iv_goods_cover_2.setRoundRadius(DensityUtil.dip2px(VisitCardActivity.this, 2));
        // The header's right icon starts the share flow (see initListener), so it is made visible
        // here and given the invite-card drawable.
        iv_head_right.setVisibility(View.VISIBLE);
        iv_head_right.setImageResource(R.drawable.share_nav_yaoqingka);
    }

    /**
     * Index of the selected card, 0 to 3, which the selection buttons write and the header share
     * button reads. It starts at 0, so sharing before any selection captures rl_bill_adv_1.
     */
    private int flag = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first. After returning from another screen,
        // card 1 shows the current discount text, which is the server's "introduce" once toShare
        // has set it.
        tv_youhui_desc.setText(introduce);
    }

    /**
     * 0 while the cards still need filling from the spread response. initData sets it to 0 before
     * the first request, and the header share button sets it to 1.
     */
    private int requestflg = 0;

    /**
     * Discount line shown on all four cards and restored after every capture and save. This
     * built-in text stays until a successful toShare response replaces it with the server's
     * introduce value, and it also stays if that request fails.
     */
    private String introduce = "好友买课可享受9折优惠，同时自己获得大咖币奖励";

    /**
     * Sends a GET to api/lesson/spread with the item id, the stored user's api_token and card=1,
     * behind a progress dialog. Both callbacks dismiss the dialog first, so it closes whatever the
     * outcome, including malformed JSON, which the empty catch swallows. A non-zero state shows
     * the server's msg as a toast and leaves the cards untouched.
     */
    private void toShare() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        // map is not declared in this class and is reused by getUserInfo, so it is cleared first
        // to keep that request's keys out of this one.
        map.clear();
        map.put("id", gooods_id);
        map.put("api_token", userModel.api_token);
        map.put("card", "1");
        okhttpRequestManager.requestAsyn("api/lesson/spread", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享", result);
                try {
                    JSONObject jsonObject =new JSONObject(result);
                    int state=jsonObject.getInt("state");
                    if (state ==0){
                        // 处理请求成功 业务逻辑
                        JSONObject data = jsonObject.getJSONObject("data");
                        // These fields are read with getString, so a missing key throws
                        // JSONException and the whole update is silently skipped, leaving the
                        // cards as they were.
                        final String cover = data.getString("cover");
                        String desc = data.getString("desc");
                        String title = data.getString("title");
                        final String url = data.getString("url");
                        String lecturer_name = data.getString("lecturer_name");
                        // Card filling happens only for requestflg 0. getUserInfo starts from
                        // inside this success callback, after this request has already returned,
                        // so its clearing of the shared map cannot disturb this request's
                        // parameters.
                        if (requestflg == 0) {
                            String quote = data.getString("quote");
                            introduce = data.getString("introduce");
                            getUserInfo();

                            // introduce is kept in the field as well as shown, because onResume,
                            // showPhotoDialog and showShareDialog all restore the discount lines
                            // from it.
                            tv_youhui_desc.setText(introduce);
                            tv_youhui_desc_2.setText(introduce);
                            tv_youhui_desc_3.setText(introduce);
                            tv_youhui_desc_4.setText(introduce);

                            // Each server value goes to one view per card, but not always the same
                            // kind of view. quote fills tv_recommend_desc, _2, _3 and _5, and
                            // title fills three goods names plus tv_recommend_desc_4. Likewise,
                            // desc fills two goods descriptions, tv_goods_name_desc and
                            // tv_recourse_4.
                            tv_recommend_desc.setText(quote);
                            tv_recommend_desc_2.setText(quote);
                            tv_recommend_desc_3.setText(quote);
                            tv_recommend_desc_5.setText(quote);

                            tv_goods_name.setText(title);
                            tv_goods_name_2.setText(title);
                            tv_goods_name_3.setText(title);
                            tv_recommend_desc_4.setText(title);

                            // Image loads are skipped once the activity is finishing, since the
                            // response can arrive after the user has left the screen.
                            if (!isFinishing()) {
                                // 加载图片
                                ImageLoaderUtil.loadImg(iv_goods_cover, cover);
                                ImageLoaderUtil.loadImg(iv_goods_cover_2, cover);
                                ImageLoaderUtil.loadImg(iv_banner_visit_3, cover);
                                ImageLoaderUtil.loadImg(iv_banner_visit_4, cover);
                            }
                            tv_goods_desc.setText(desc);
                            tv_goods_desc_2.setText(desc);
                            tv_goods_name_desc.setText(desc);
                            tv_recourse_4.setText(desc);

                            tv_teacher_name.setText(lecturer_name);
                            tv_teacher_name_2.setText(lecturer_name);
                            tv_teacher_name_3.setText(lecturer_name);
                            tv_teacher_name_4.setText(lecturer_name);
                            // One QR bitmap of the item url, 100dp square in pixels, is created
                            // once and the same instance is set on all four QR views.
                            Bitmap bitmap = ZXingUtils.createQRImage(url, DensityUtil.dip2px(VisitCardActivity.this, 100), DensityUtil.dip2px(VisitCardActivity.this, 100));
                            iv_zxing.setImageBitmap(bitmap);
                            iv_zxing_2.setImageBitmap(bitmap);
                            iv_zxing_3.setImageBitmap(bitmap);
                            iv_zxing_4.setImageBitmap(bitmap);

                        }
                    }else{
                        ToastUtils.showToast(VisitCardActivity.this,jsonObject.getString("msg"));
                    }



                } catch (JSONException e) {
                }

            }

            // A network failure only closes the progress dialog and logs the message. The cards
            // keep their layout defaults, and introduce keeps its built-in text.
            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享失败", errorMsg);
            }
        });
    }

    /**
     * Capture of the card chosen in the latest showShareDialog call, which the two share targets
     * read. Each call overwrites it; when a capture returns null, the null stays and no dialog is
     * shown.
     */
    private Bitmap bitmap;
    /**
     * Holds the most recent save dialog so the button listeners can dismiss it. A new Dialog is
     * built on every long press.
     */
    private Dialog photoDialog;

    /**
     * Builds a dialog from dialog_save_pic with a save button and a cancel button. flag here is
     * the long-press number 1 to 4, and it picks which container FileUtils.saveBitmap draws under
     * the name "cartbigshot".
     */
    private void showPhotoDialog(final int flag) {
        View view = getLayoutInflater().inflate(R.layout.dialog_save_pic, null);
        Button btnCamera = (Button) view.findViewById(R.id.btn_camera);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 1) {
                    // The discount line is blanked before the view is drawn to a file, so it is
                    // left out of the saved image, and put back whatever saveBitmap returns.
                    tv_youhui_desc.setText("");
                    photoDialog.dismiss();
                    FileUtils.saveBitmap(rl_bill_adv_1, "cartbigshot", VisitCardActivity.this);
                    tv_youhui_desc.setText(introduce);
                } else if (flag == 2) {
                    // Cards 2 to 4 repeat the card 1 steps for their own container and discount
                    // line: blank the line, dismiss the dialog, save, then restore from introduce.
                    tv_youhui_desc_2.setText("");

                    photoDialog.dismiss();
                    FileUtils.saveBitmap(rl_bill_adv_2, "cartbigshot", VisitCardActivity.this);
                    tv_youhui_desc_2.setText(introduce);
                } else if (flag == 3) {
                    tv_youhui_desc_3.setText("");
                    photoDialog.dismiss();
                    // 保存图片
                    FileUtils.saveBitmap(ll_bill_adv_3, "cartbigshot", VisitCardActivity.this);
                    tv_youhui_desc_3.setText(introduce);
                } else if (flag == 4) {
                    tv_youhui_desc_4.setText("");
                    photoDialog.dismiss();
                    FileUtils.saveBitmap(ll_bill_adv_4, "cartbigshot", VisitCardActivity.this);
                    tv_youhui_desc_4.setText(introduce);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        // The window is made full width, offset down by the full display height and given the menu
        // animation. onWindowAttributesChanged applies the edited attributes, and touching outside
        // cancels the dialog.
        photoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photoDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(wl);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();

    }

    /**
     * Most recent share dialog, which a share target dismisses after handing the image to
     * ShareUtil.
     */
    private Dialog shareDialog;

    /**
     * Unlike showPhotoDialog, flag here is the selection index 0 to 3. The card is captured with
     * FileUtils.viewToBitmap before the dialog is built, so a failed capture means no dialog
     * appears at all. The header text inserts coinNum; for example, "15" yields the invitation
     * line with 15 before the coin name.
     */
    private void showShareDialog(int flag) {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share, null);
        LinearLayout ll_shar_wechat = (LinearLayout) view.findViewById(R.id.ll_shar_wechat);
        LinearLayout ll_shar_wechat_circle = (LinearLayout) view.findViewById(R.id.ll_shar_wechat_circle);

        TextView tv_visit_desc = (TextView) view.findViewById(R.id.tv_visit_desc);
        tv_visit_desc.setVisibility(View.VISIBLE);
        tv_visit_desc.setText("邀请好友学习，预计赚" + coinNum + "大咖币");


        if (flag == 0) {
            // As in showPhotoDialog, the discount line is blanked so the captured image leaves it
            // out, then restored. When the capture returns null, the method returns after the
            // restore line and before the dialog is built.
            tv_youhui_desc.setText("");
            bitmap = FileUtils.viewToBitmap(rl_bill_adv_1, this);
            tv_youhui_desc.setText(introduce);
            if (bitmap == null) {
                return;
            }
        } else if (flag == 1) {
            // Cards 2 to 4 follow the same sequence for their own container: blank the discount
            // line, capture, restore, then check for null.
            tv_youhui_desc_2.setText("");
            bitmap = FileUtils.viewToBitmap(rl_bill_adv_2, this);
            tv_youhui_desc_2.setText(introduce);
            if (bitmap == null) {
                return;
            }
        } else if (flag == 2) {

            tv_youhui_desc_3.setText("");
            bitmap = FileUtils.viewToBitmap(ll_bill_adv_3, this);
            tv_youhui_desc_3.setText(introduce);
            if (bitmap == null) {
                return;
            }
        } else if (flag == 3) {
            tv_youhui_desc_4.setText("");
            bitmap = FileUtils.viewToBitmap(ll_bill_adv_4, this);
            tv_youhui_desc_4.setText(introduce);
            if (bitmap == null) {
                return;
            }
        }
        // Both share targets check bitmap again, pass it to ShareUtil with SHARE_MEDIA.WEIXIN or
        // WEIXIN_CIRCLE, and then close the dialog. On a null bitmap they do nothing and the
        // dialog stays open.
        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bitmap == null) {
                    return;
                }

                ShareUtil shareUtil = new ShareUtil(VisitCardActivity.this);
                shareUtil.toShareImage(VisitCardActivity.this, SHARE_MEDIA.WEIXIN, bitmap);
                shareDialog.dismiss();
            }
        });
        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (bitmap == null) {
                    return;
                }

                ShareUtil shareUtil = new ShareUtil(VisitCardActivity.this);
                shareUtil.toShareImage(VisitCardActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                shareDialog.dismiss();
            }
        });
        shareDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = shareDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareDialog.onWindowAttributesChanged(wl);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also handed to UMShareAPI, so share flows started from this screen through
        // the UMeng SDK can deliver their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches api/my/info with the stored api_token. On state 0 it parses the whole response with
     * Gson into UserInfo to fill the name and avatar views on all four cards. Failures and JSON
     * errors are only logged, and no progress dialog is involved here.
     */
    private void getUserInfo() {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("获取用户信息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // 处理请求成功 业务逻辑
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);

                        if (!isFinishing()) {
                            // Card 1's avatar goes to iv_photo_recommend, and the other cards use
                            // iv_user_photo_2 to _4. Each load is skipped if the activity is
                            // finishing.
                            ImageLoaderUtil.loadHeadImg(iv_photo_recommend, userInfo.getData().getAvatar());
                        }
                        // Names longer than 8 characters after trimming are cut to their first 8
                        // untrimmed characters plus "...". For example, "abcdefghij" shows as
                        // "abcdefgh...", and "  abcdefghi" (9 after trim) shows as "  abcdef...".
                        // A trimmed length above 8 implies a raw length of at least 9, so
                        // substring(0, 8) stays in range.
                        if (userInfo.getData().getMember_name().trim().length() > 8) {
                            tv_user_name.setText(userInfo.getData().getMember_name().substring(0, 8) + "...");
                            tv_user_name_2.setText(userInfo.getData().getMember_name().substring(0, 8) + "...");
                            tv_user_name_3.setText(userInfo.getData().getMember_name().substring(0, 8) + "...");
                            tv_user_name_4.setText(userInfo.getData().getMember_name().substring(0, 8) + "...");
                        } else {
                            tv_user_name.setText(userInfo.getData().getMember_name());
                            tv_user_name_2.setText(userInfo.getData().getMember_name());
                            tv_user_name_3.setText(userInfo.getData().getMember_name());
                            tv_user_name_4.setText(userInfo.getData().getMember_name());
                        }

                        if (!isFinishing()) {
                            ImageLoaderUtil.loadHeadImg(iv_user_photo_2, userInfo.getData().getAvatar());
                            ImageLoaderUtil.loadHeadImg(iv_user_photo_3, userInfo.getData().getAvatar());
                            ImageLoaderUtil.loadHeadImg(iv_user_photo_4, userInfo.getData().getAvatar());
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }
}
