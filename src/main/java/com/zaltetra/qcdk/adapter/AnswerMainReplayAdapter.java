/*
 * Binds each question-and-answer record to a list row, showing the asker's avatar, name, question
 * text and price above the answerer's avatar, name, time, answer text and agree and view counts.
 * getView inflates the row layout only when no recycled view is passed in. It then caches that
 * row's child views in a ViewHolder stored as the view's tag, so reused rows skip the findViewById
 * lookups. Rows are read from the inherited datas list and inflated with the inherited context.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.AnswerMainBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class AnswerMainReplayAdapter extends DefaultBaseAdapter<AnswerMainBean.DataBeanX.DataBean> {
    public AnswerMainReplayAdapter(Context context, List<AnswerMainBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_master_answer, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }
        // The problem part and the answer part are each bound only when non-null. A null part
        // leaves those views showing whatever the recycled row held before.
        AnswerMainBean.DataBeanX.DataBean dataBean = datas.get(position);
        AnswerMainBean.DataBeanX.DataBean.AnswerBean answerBean = dataBean.getAnswer();
        AnswerMainBean.DataBeanX.DataBean.ProblemBean problemBean = dataBean.getProblem();

        if (problemBean != null) {
            ImageLoaderUtil.loadHeadImg(holder.iv_photo_user, problemBean.getMember_avatar());
            holder.tv_name_user.setText(problemBean.getMember_name());
            holder.tv_problem_desc.setText(problemBean.getProblem_content());

            // The price view is hidden when the price is null or exactly "0", "0.0" or "0.00". For
            // example, "5" shows it and "0.00" hides it. Other spellings of zero, such as "0.000",
            // still show.
            if (problemBean.getProblem_price() == null||problemBean.getProblem_price().equals("0") || problemBean.getProblem_price().equals("0.0") ||
                    problemBean.getProblem_price().equals("0.00")){
                holder.tv_price.setVisibility(View.GONE);
            }else {
                holder.tv_price.setVisibility(View.VISIBLE);
            }
            // The text is set whether or not the view is visible. A null price is concatenated as
            // "null" into the hidden view.
            holder.tv_price.setText("￥" + problemBean.getProblem_price() + " 价值");
        }

        if (answerBean != null) {
            ImageLoaderUtil.loadHeadImg(holder.iv_photo_answer, answerBean.getMember_avatar());
            holder.tv_name_answer.setText(answerBean.getMember_name());
            holder.tv_time_desc.setText(answerBean.getTime_desc());
            holder.tv_answer_desc.setText(answerBean.getAnswer_content());
            // The bean's count values are concatenated as they come, followed by a fixed label.
            holder.tv_agree_num.setText(answerBean.getApproval_agree_count() + " 赞同");
            holder.tv_look_num.setText(answerBean.getBrowse_sum() + " 看过");
        }


        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is first inflated and reused on
     * every later bind of that row.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_photo_answer;
        public TextView tv_name_answer;
        public TextView tv_time_desc;
        public TextView tv_answer_desc;
        public CircleImageView iv_photo_user;
        public TextView tv_name_user;
        public TextView tv_problem_desc;
        public LinearLayout ll_problem_desc;
        public TextView tv_price;
        public TextView tv_look_num;
        public TextView tv_agree_num;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_photo_answer = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer);
            this.tv_name_answer = (TextView) rootView.findViewById(R.id.tv_name_answer);
            this.tv_time_desc = (TextView) rootView.findViewById(R.id.tv_time_desc);
            this.tv_answer_desc = (TextView) rootView.findViewById(R.id.tv_answer_desc);
            this.iv_photo_user = (CircleImageView) rootView.findViewById(R.id.iv_photo_user);
            this.tv_name_user = (TextView) rootView.findViewById(R.id.tv_name_user);
            this.tv_problem_desc = (TextView) rootView.findViewById(R.id.tv_problem_desc);
            this.ll_problem_desc = (LinearLayout) rootView.findViewById(R.id.ll_problem_desc);
            this.tv_price = (TextView) rootView.findViewById(R.id.tv_price);
            this.tv_look_num = (TextView) rootView.findViewById(R.id.tv_look_num);
            this.tv_agree_num = (TextView) rootView.findViewById(R.id.tv_agree_num);
        }
    }
}
