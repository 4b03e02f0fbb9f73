/*
 * Shows, for one class id, recommended lessons in a horizontal carousel that pages one item at a
 * time with three dot indicators, and recommended news items in a vertical list below it. initView
 * binds the views and creates both adapters with no data. initData sends one POST request, and its
 * response fills both adapters and decides which sections, dots and empty-state view are visible.
 * Lesson clicks pick a detail screen from the item's goods_type and item_type, while the two
 * "more" links open list screens with the same class_id. The response handler uses adapters and
 * views assigned in initView, so initView must run before initData's request returns.
 */
package com.zaltetra.qcdk.fragment.recommend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.classandnewlist.ClassListActivity;
import com.zaltetra.qcdk.activity.classandnewlist.NewsRecomListActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ClassAndNewsBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseViewHolder;

@SuppressLint("ValidFragment")
public class RecommendFragment extends AppBaseFragment {

    RecyclerView mRecyclerView;
    TextView tv_point_1;
    TextView tv_point_2;
    TextView tv_point_3;

    TextView tv_more_class;
    TextView tv_more_about;
    CommentAdapter<ClassAndNewsBean.DataBean.LessonsBean> commentAdapterClass;
    CommentAdapter<ClassAndNewsBean.DataBean.InformationBean> commentAdapterNews;
    RecyclerView recycle_view_about;
    /**
     * Holds the class id given to the constructor. It is sent as the request's class_id parameter
     * and passed as the "class_id" extra to both "more" screens.
     */
    String class_id = "";
    LinearLayout ll_point;
    RelativeLayout rl_1;
    RelativeLayout rl_2;
    View view_no_data;

    @SuppressLint("ValidFragment")
    public RecommendFragment(String mclass_id) {
        // The id is kept only in this field and is not written to fragment arguments.
        this.class_id = mclass_id;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        tv_point_1 = (TextView) view.findViewById(R.id.tv_point_1);
        tv_point_2 = (TextView) view.findViewById(R.id.tv_point_2);
        tv_point_3 = (TextView) view.findViewById(R.id.tv_point_3);
        tv_more_class = (TextView) view.findViewById(R.id.tv_more_class);
        tv_more_about = (TextView) view.findViewById(R.id.tv_more_about);
        rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
        recycle_view_about = (RecyclerView) view.findViewById(R.id.recycle_view_about);
        ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
        view_no_data = view.findViewById(R.id.view_no_data);

        //课程
        commentAdapterClass = new CommentAdapter<ClassAndNewsBean.DataBean.LessonsBean>(R.layout.item_recommd_layout, null) {
            // Fills one carousel card with the lesson's group name, lecturer name and cover image,
            // which is loaded through Glide using the fragment's context.
            @Override
            public void setViewData(BaseViewHolder holder, final ClassAndNewsBean.DataBean.LessonsBean item, int position) {
                holder.setText(R.id.item_class_title, item.getGroup_name());
                holder.setText(R.id.item_tv_name, item.getLecturer_name());
                holder.setGlideImageView(R.id.item_iv_icon, item.getGroup_cover(), mContext);
            }

            @Override
            public void setEvent(BaseViewHolder holder, final ClassAndNewsBean.DataBean.LessonsBean item, int position) {
                // The whole card is the click target, so any tap on it follows the routing below.
                holder.setOnClickListener(R.id.rl_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //防止快速重复点击
                        if (StringUtils.isFastDoubleClick()) {
                            return;
                        }

                        if (item == null) {
                            return;
                        }
                        String goods_type = item.getGoods_type();
                        // Switching on a String matches by equals. goods_type "1" and any value
                        // not listed here open nothing.
                        switch (goods_type) {
                            case "1":
                                break;
                            case "2"://2为课程
                                Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                                intent.putExtra(Contants.goods_id, item.getGroup_id());
                                startActivity(intent);
                                break;
                            // Example: goods_type "3" with item_type "2" opens VideoDetailActivity
                            // with the group id under the goods_id key. An item_type other than
                            // "1", "2" or "3" opens nothing.
                            case "3"://3为资讯,3.1图文,3.2视频,3.3音频
                                String item_type = item.getItem_type();
                                if (item_type.equals("1")) {
                                    //图文详情
                                    Intent intent1 = new Intent(getActivity(), TextPicDetailActivity.class);
                                    intent1.putExtra(Contants.goods_id, item.getGroup_id());
                                    startActivity(intent1);
                                } else if (item_type.equals("2")) {
                                    //视频详情
                                    Intent intent1 = new Intent(getActivity(), VideoDetailActivity.class);
                                    intent1.putExtra(Contants.goods_id, item.getGroup_id());
                                    startActivity(intent1);
                                } else if (item_type.equals("3")) {
                                    //音频详情
                                    Intent intent1 = new Intent(getActivity(), MusicVideoDetailActivity.class);
                                    intent1.putExtra(Contants.goods_id, item.getGroup_id());
                                    startActivity(intent1);
                                }
                                break;
                        }
                    }
                });
            }
        };

        //课程
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // A horizontal LinearLayoutManager together with the PagerSnapHelper below makes each
        // fling settle on exactly one card. The dot logic depends on this.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置横行
        mRecyclerView.setLayoutManager(manager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(commentAdapterClass);
        // 对RecyclerView进行滑动事件监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reads the adapter position of the first attached child. After a snap settles,
                // that child is the card on screen, so the position is the page index. This runs
                // on every scroll-state change, including the start of a drag, not only when the
                // carousel settles.
                int currentPosition = ((RecyclerView.LayoutParams) mRecyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                // Only positions 0, 1 and 2 change the dots. Example: on the fourth card (position
                // 3), no branch matches and the dot that was last green stays green.
                if (currentPosition == 0) {
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.green_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                }
                if (currentPosition == 1) {
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.green_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                }
                if (currentPosition == 2) {
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.green_point));
                }

            }

            // Only forwards to the superclass. The dots are updated in onScrollStateChanged, not
            // on each pixel of scrolling.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //资讯
        commentAdapterNews = new CommentAdapter<ClassAndNewsBean.DataBean.InformationBean>(R.layout.item_about_news, null) {
            @Override
            public void setViewData(BaseViewHolder holder, final ClassAndNewsBean.DataBean.InformationBean item, int position) {
                // Concatenating "" turns a null title or image URL into the text "null" instead of
                // passing null to the holder.
                holder.setText(R.id.item_tv_title, item.getTitle() + "");
                holder.setGlideImageView(R.id.item_iv_img, item.getArticle_image() + "", mContext);
            }

            @Override
            public void setEvent(BaseViewHolder holder, final ClassAndNewsBean.DataBean.InformationBean item, int position) {
                holder.setOnClickListener(R.id.rl_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the news detail screen with the item id under the zixun_id key.
                        // This handler has no fast-double-click check, unlike the lesson cards.
                        Intent intent = new Intent(mContext, InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, item.getId());
                        startActivity(intent);
                    }
                });
            }
        };

        //资讯
        recycle_view_about.setLayoutManager(new LinearLayoutManager(getContext()));
        // The news list uses a vertical LinearLayoutManager, so items stack with no paging or
        // indicator.
        recycle_view_about.setAdapter(commentAdapterNews);
    }


    @Override
    public void initListener() {
        // Opens the full lesson list for the same class id this fragment was built with.
        tv_more_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClassListActivity.class);
                intent.putExtra("class_id", class_id);
                startActivity(intent);
            }
        });
        tv_more_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsRecomListActivity.class);
                intent.putExtra("class_id", class_id);
                // my_type 1 is passed as an int extra to the news list screen along with the class
                // id.
                intent.putExtra("my_type", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // Data loads once here. The request is not repeated by any other method in this class.
        requestCalssAndNewsData();
    }

    /**
     * Required by the base class. The fragment's own clicks are wired directly in initListener and
     * the adapters instead.
     */
    @Override
    public void onClick(View v) {

    }

    @SuppressLint("NewApi")
    private void requestCalssAndNewsData() {
        // The progress dialog is dismissed in both onReqSuccess and onReqFailed, so each possible
        // callback closes it.
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        // The stored user supplies the api_token that authenticates the request.
        UserModel userModel = HttpUtils.readUser(getActivity());
        // map is an inherited field shared with other requests. Clearing it first keeps keys from
        // an earlier call out of this request body.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("class_id", class_id);
        // The request is sent as a JSON body, and the result arrives through the callback below.
        okhttpRequestManager.requestAsyn("api/recommend/getLessonAndInformation", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.d(class_id + "第三个tab推荐课程和推荐资讯（组合）：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // state 0 marks success. A missing or non-integer "state" throws
                    // JSONException, which leads to the catch block below.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // Both adapters get their new lists before any visibility is changed. An
                        // empty list still shows an empty RecyclerView until its section is
                        // hidden.
                        ClassAndNewsBean bean = JsonUtils.parse(result, ClassAndNewsBean.class);
                        commentAdapterClass.setNewData(bean.getData().getLessons());
                        commentAdapterNews.setNewData(bean.getData().getInformation());

                        // The shared empty-state view appears only when both lists are empty.
                        // Example: 0 news items and 2 lessons keeps it hidden.
                        if (bean.getData().getInformation().size() == 0 && bean.getData().getLessons().size() == 0) {
                            view_no_data.setVisibility(View.VISIBLE);
                        } else {
                            view_no_data.setVisibility(View.GONE);
                        }

                        // rl_2 wraps the news section and is hidden when there are no news items,
                        // whatever the lesson count is.
                        if (bean.getData().getInformation().size() == 0) {
                            rl_2.setVisibility(View.GONE);
                        } else {
                            rl_2.setVisibility(View.VISIBLE);
                        }

                        // The lesson row and its dots follow the lesson count. With 3 or more
                        // lessons the row and all three dots are shown.
                        if (bean.getData().getLessons().size() == 0) {
                            // With zero lessons, the carousel row and the whole dot row are hidden
                            // together.
                            ll_point.setVisibility(View.GONE);
                            rl_1.setVisibility(View.GONE);
                        }
                        // With one lesson, only the first dot is shown. The scroll listener can
                        // then only ever report position 0.
                        if (bean.getData().getLessons().size() == 1) {
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.GONE);
                            tv_point_3.setVisibility(View.GONE);
                        }
                        // Example: 2 lessons shows dots 1 and 2 and hides dot 3. This matches the
                        // at most two card positions the carousel can reach.
                        if (bean.getData().getLessons().size() == 2) {
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.VISIBLE);
                            tv_point_3.setVisibility(View.GONE);
                        }
                        // With more than three lessons, the carousel still has only three dots,
                        // and pages beyond index 2 leave the last highlight in place.
                        if (bean.getData().getLessons().size() >= 3) {
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.VISIBLE);
                            tv_point_3.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A nonzero state shows the server's "msg" text. Adapters and visibility
                        // keep whatever they held before.
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A parse error shows the empty-state view but leaves both adapters and
                    // section visibility unchanged.
                    view_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On a failed request, the dialog is closed and the empty-state view is shown.
                // Both lists stay as they were.
                DialogMaker.dismissProgressDialog();
                view_no_data.setVisibility(View.VISIBLE);
            }
        });
    }
}
