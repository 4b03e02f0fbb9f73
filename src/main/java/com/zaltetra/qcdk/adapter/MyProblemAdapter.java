/*
 * Backs a "my questions" list that mixes two row layouts. A problem_type of "3" uses the answer
 * layout, and every other value uses the problem layout. getItemViewType and getViewTypeCount
 * report that split so the list hands each row a recycled view of its own layout. getView then
 * binds through the matching holder, AnswerViewHolder or ProblemViewHolder. Both layouts show the
 * creation date, question text and an optional picture. Problem rows add the expert's name,
 * avatar, title, price or free badge, and status colouring.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.QuestionListBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.CustomImageView;

import java.util.List;

/**
 * 描述：我的问题列表中的回答和问题列表的adapter
 */

public class MyProblemAdapter extends DefaultBaseAdapter<QuestionListBean.DataBeanX.DataBean> {
    /**
     * These view type ids must stay within 0 to getViewTypeCount() - 1, so with a count of 2 they
     * can only be 0 and 1.
     */
    final int TYPE_ANSWER = 0;
    final int TYPE_PROBLEM = 1;

    /**
     * Passes the context, used for inflation and colour lookup, and the list to
     * DefaultBaseAdapter.
     */
    public MyProblemAdapter(Context context, List<QuestionListBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    /**
     * Passes only the list. getView still uses the inherited context, so it must be non-null
     * before rows are bound.
     */
    public MyProblemAdapter(List<QuestionListBean.DataBeanX.DataBean> datas) {
        super(datas);
    }


    @Override
    public int getItemViewType(int position) {
        // problem_type must be non-null. "3" selects the answer layout, and any other value,
        // including unexpected ones, selects the problem layout.
        if (datas.get(position).getProblem_type().equals("3")) {
            return TYPE_ANSWER;
        } else {
            return TYPE_PROBLEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        // This must match the number of distinct values getItemViewType can return, which is 2, or
        // the list may pass a view of the wrong layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets assigned, so each bind path below touches only
        // its own holder.
        ProblemViewHolder problemHolder = null;
        AnswerViewHolder answerHolder = null;
        //第一步先判断当前的类型
        int type = getItemViewType(position);
        if (convertView == null) {
            //判断当前应该展示哪个布局
            if (type == TYPE_ANSWER) {
                //回答的布局
                convertView = View.inflate(context, R.layout.item_listvie_my_answer, null);
                answerHolder = new AnswerViewHolder(convertView);
                convertView.setTag(answerHolder);

            } else {
                //问题的布局
                convertView = View.inflate(context, R.layout.item_listview_my_problem, null);
                problemHolder = new ProblemViewHolder(convertView);
                convertView.setTag(problemHolder);
            }

        } else {
            // ListView only hands back a view made for the same view type, so the cast matches.
            // Only one of problemHolder and answerHolder is non-null.
            if (type == TYPE_ANSWER) {
                answerHolder = (AnswerViewHolder) convertView.getTag();
            } else {
                problemHolder = (ProblemViewHolder) convertView.getTag();
            }

        }
        //绑定和赋值
        QuestionListBean.DataBeanX.DataBean dataBean = datas.get(position);

        if (type == TYPE_ANSWER) {

            // Keeps the text before the first space of create_time, so "A B" shows "A", and a
            // value with no space shows whole.
            answerHolder.tv_time_answer.setText(dataBean.getCreate_time().split(" ")[0]);
            answerHolder.tv_problem_desc.setText(dataBean.getProblem_content());
            // The counts are appended as raw text, so "5" becomes 5回答.
            answerHolder.tv_ansewer_num.setText(dataBean.getProblem_answers_count()+"回答");
            answerHolder.tv_fouces_num.setText(dataBean.getProblem_focus_count()+"关注");
            //是否有问题图片展示
            if (dataBean.getProblem_pic() == null || TextUtils.isEmpty(dataBean.getProblem_pic())) {
                // A null or empty picture hides the image view, so a recycled row doesn't keep an
                // earlier row's picture visible.
                answerHolder.iv_problem_img.setVisibility(View.GONE);
            } else {
                answerHolder.iv_problem_img.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImg(answerHolder.iv_problem_img, dataBean.getProblem_pic());
            }

        } else {
            // The same date split as the answer row: only the part before the first space is
            // shown.
            problemHolder.tv_time_problem.setText(dataBean.getCreate_time().split(" ")[0]);
            //名字超过6位时截断显示
            if (dataBean.getMaster_name().trim().length() > 6) {
                // The length check uses the trimmed name but cuts the untrimmed one. "abcdefgh"
                // becomes "abcdef...", while a seven-character name with one trailing space trims
                // to six and shows whole.
                problemHolder.tv_name_answer.setText(dataBean.getMaster_name().substring(0, 6) + "...");
            } else {
                problemHolder.tv_name_answer.setText(dataBean.getMaster_name());
            }
            // The avatar goes through loadHeadImg, while question pictures use loadImg.
            ImageLoaderUtil.loadHeadImg(problemHolder.iv_photo_answer, dataBean.getMaster_avatar());
            problemHolder.tv_introduce.setText(dataBean.getMaster_title());
            // The price text is always set here. Whether it shows is decided by the free-price
            // check further down.
            problemHolder.tv_price_problem.setText("￥" + dataBean.getMaster_price());
            //simple text
            problemHolder.tv_problem_desc.setText(dataBean.getProblem_content());

            problemHolder.tv_is_solve.setText(dataBean.getStatus_str());
            // Status "1" gets the main colour and no comment hint. Status "2" gets grey text, with
            // the hint shown only while stars is "0". Any other status is grey with no hint. Every
            // branch sets tv_is_comment, so recycled rows never keep a stale hint.
            if (dataBean.getStatus().equals("1")) {
                problemHolder.tv_is_solve.setTextColor(context.getResources().getColor(R.color.main_color));
                //未处理时不显示未评论
                problemHolder.tv_is_comment.setVisibility(View.GONE);
            } else if (dataBean.getStatus().equals("2")) {
                //已回答
                //未评分时显示未评论
                if (dataBean.getStars().equals("0")) {
                    problemHolder.tv_is_comment.setVisibility(View.VISIBLE);
                } else {
                    problemHolder.tv_is_comment.setVisibility(View.GONE);
                }
                problemHolder.tv_is_solve.setTextColor(context.getResources().getColor(R.color.gray_text));
            } else {
                problemHolder.tv_is_comment.setVisibility(View.GONE);
                //其他状态
                problemHolder.tv_is_solve.setTextColor(context.getResources().getColor(R.color.gray_text));
            }
            // A missing or empty picture hides the image view; otherwise the view is shown and
            // loaded.
            if (dataBean.getProblem_pic() == null || TextUtils.isEmpty(dataBean.getProblem_pic())) {
                problemHolder.iv_problem_img.setVisibility(View.GONE);
            } else {

                problemHolder.iv_problem_img.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImg(problemHolder.iv_problem_img, dataBean.getProblem_pic());
            }
            //价格为空或为0时显示免费
            if (dataBean.getMaster_price() == null || TextUtils.isEmpty(dataBean.getMaster_price()) || dataBean.getMaster_price().equals("0") || dataBean.getMaster_price().equals("0.0") || dataBean.getMaster_price().equals("0.00")) {
                // A null or empty price, or exactly "0", "0.0" or "0.00", shows the free badge
                // instead of the price. Any other text, such as "9.9", shows the price and hides
                // the badge.
                problemHolder.iv_free.setVisibility(View.VISIBLE);
                problemHolder.tv_price_problem.setVisibility(View.GONE);

            } else {
                problemHolder.iv_free.setVisibility(View.GONE);
                problemHolder.tv_price_problem.setVisibility(View.VISIBLE);
            }
        }
        // The view is returned with the tag of its own layout's holder, matching what the list
        // will hand back for the same view type.
        return convertView;
    }

    /**
     * Caches the answer layout's views. It has no name, price, status or free-badge fields, so
     * answer rows never touch those views.
     */
    public static class AnswerViewHolder {
        public TextView tv_time_answer;
        public TextView tv_ansewer_num;
        public TextView tv_fouces_num;
        public CustomImageView iv_problem_img;
        public TextView tv_problem_desc;
        public View rootView;

        public AnswerViewHolder(View rootView) {
            this.rootView = rootView;
            tv_time_answer = (TextView) rootView.findViewById(R.id.tv_time_answer);
            tv_problem_desc = (TextView) rootView.findViewById(R.id.tv_problem_desc);
            iv_problem_img = (CustomImageView) rootView.findViewById(R.id.iv_problem_img);
            tv_ansewer_num = (TextView) rootView.findViewById(R.id.tv_ansewer_num);
            tv_fouces_num = (TextView) rootView.findViewById(R.id.tv_fouces_num);

        }
    }

    /**
     * Caches the problem layout's views, found by id once at inflation and written by getView on
     * every bind.
     */
    public static class ProblemViewHolder {
        public TextView tv_time_problem;
        public ImageView iv_free;
        public TextView tv_is_comment;
        public TextView tv_is_solve;
        public TextView tv_price_problem;
        public CustomImageView iv_problem_img;
        public CircleImageView iv_photo_answer;
        public TextView tv_introduce;
        public TextView tv_problem_desc;
        public View rootView;
        public TextView tv_name_answer;

        public ProblemViewHolder(View rootView) {
            this.rootView = rootView;

            tv_time_problem = (TextView) rootView.findViewById(R.id.tv_time_problem);
            tv_is_comment = (TextView) rootView.findViewById(R.id.tv_is_comment);
            tv_is_solve = (TextView) rootView.findViewById(R.id.tv_is_solve);
            tv_problem_desc = (TextView) rootView.findViewById(R.id.tv_problem_desc);
            iv_problem_img = (CustomImageView) rootView.findViewById(R.id.iv_problem_img);
            iv_photo_answer = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer);
            tv_name_answer = (TextView) rootView.findViewById(R.id.tv_name_answer);
            iv_free = (ImageView) rootView.findViewById(R.id.iv_free);
            tv_price_problem = (TextView) rootView.findViewById(R.id.tv_price_problem);
            tv_introduce = (TextView) rootView.findViewById(R.id.tv_introduce);

        }
    }
}
