/*
 * Binds a list of question records into rows of two layouts, choosing per record between an
 * answer-style row and a question-style row. getItemViewType maps the record's type string to one
 * of the two types, and getViewTypeCount reports both so the ListView keeps a separate recycle
 * pool for each. getView inflates or reuses the matching layout, keeps its child views in a holder
 * stored as the row's tag, then fills it from the record at that position. Each holder only caches
 * findViewById results; text, colours and visibility are set again on each bind because rows are
 * recycled.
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
import com.zaltetra.qcdk.model.AskToMeBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.CustomImageView;

import java.util.List;

/**
 * 类介绍:问我的和我的回答公用的adapter
 */
public class MyAskToMeAdapter extends DefaultBaseAdapter<AskToMeBean.DataBeanX.DataBean> {

    /**
     * TYPE_MY_ANSWER and TYPE_ASK_ME must stay 0 and 1. ListView requires view types to fall in 0 to
     * getViewTypeCount()-1.
     */
    final int TYPE_MY_ANSWER = 0;//我的回答
    final int TYPE_ASK_ME =1;// 问我的

    public MyAskToMeAdapter(Context context, List<AskToMeBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    public MyAskToMeAdapter(List<AskToMeBean.DataBeanX.DataBean> datas) {
        super(datas);
    }



    /**
     * Only an exact "3" in the type field gives the answer layout; every other value, such as "1"
     * or "2", falls to the question layout.
     */
    @Override
    public int getItemViewType(int position) {
        /**
         *   类型为3时是自己的回答
         */
        if(datas.get(position).getType().equals("3")){
            return TYPE_MY_ANSWER;
        }else {
            return TYPE_ASK_ME;
        }
    }

    /**
     * Must equal the number of distinct values getItemViewType can return; otherwise ListView
     * could hand back a recycled row of the other layout.
     */
    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for the current type gets assigned; the other stays null and is not
        // touched in that call.
        AskMeViewHolder askMeHolder=null;
        AnswerViewHolder answerHolder=null;
        int type = getItemViewType(position);
        if(convertView==null){
            //没有缓存view 加载item对应的布局
            if (type == TYPE_MY_ANSWER) {
                convertView=View.inflate(context, R.layout.item_listvie_my_answer,null);
                answerHolder=new AnswerViewHolder(convertView);
                //标记
                convertView.setTag(answerHolder);
            }else{
                convertView=View.inflate(context, R.layout.item_listview_ask_me,null);
                askMeHolder=new AskMeViewHolder(convertView);
                //标记
                convertView.setTag(askMeHolder);
            }


        }else{
            //获取vh
            if (type == TYPE_MY_ANSWER){
                // The cast depends on ListView recycling a view only into a position of the same
                // view type, so the tag is the holder created for this layout.
                answerHolder = (AnswerViewHolder) convertView.getTag();
            }else{
                askMeHolder = (AskMeViewHolder) convertView.getTag();
            }

        }
        AskToMeBean.DataBeanX.DataBean bean = datas.get(position);
        if (type == TYPE_MY_ANSWER) {
            // Keeps the text before the first space of created_at, so a date followed by a time
            // shows only the date; a value with no space is shown whole.
            answerHolder.tv_time_answer.setText(bean.getCreated_at().split(" ")[0]);
            answerHolder.tv_problem_desc.setText(bean.getContent());
            answerHolder.tv_ansewer_num.setText("0回答");
            answerHolder.tv_fouces_num.setText("0关注");
            //处理一图片
            if(bean.getPic()==null||TextUtils.isEmpty(bean.getPic())){
                answerHolder.iv_problem_img.setVisibility(View.GONE);
            }else{
                answerHolder.iv_problem_img.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImg(answerHolder.iv_problem_img, bean.getPic());
            }
        }else {
            askMeHolder.tv_time_problem.setText(bean.getCreated_at().split(" ")[0]);

            // The length test uses the trimmed name but the cut is taken from the untrimmed one:
            // "ABCDEFGH" becomes "ABCDEF...", while a name of exactly six characters is shown
            // unchanged.
            if(bean.getMember_name().trim().length()>6){
                askMeHolder.tv_name_answer.setText(bean.getMember_name().substring(0,6)+"...");
            }else{
                askMeHolder.tv_name_answer.setText(bean.getMember_name());
            }
            ImageLoaderUtil.loadHeadImg(askMeHolder.iv_photo_answer, bean.getMember_avatar());
            // The price text is filled here for every question row; whether it or the free badge
            // is visible is decided by the price check further down.
            askMeHolder.tv_price_problem.setText("￥" + bean.getPrice());
            askMeHolder.tv_problem_desc.setText(bean.getContent());
            askMeHolder.tv_is_solve.setText(bean.getStatus_str());

            // Status "1" shows the status text in the main colour and hides the comment prompt;
            // any other status uses gray text, and the prompt appears only when status is "2" and
            // stars is "0".
            if(bean.getStatus().equals("1")){
                askMeHolder.tv_is_solve.setTextColor(context.getResources().getColor(R.color.main_color));
                askMeHolder.tv_is_comment.setVisibility(View.GONE);
            }else{
                if(bean.getStatus().equals("2")){
                     if(bean.getStars().equals("0")){
                         askMeHolder.tv_is_comment.setVisibility(View.VISIBLE);
                     }else{
                         askMeHolder.tv_is_comment.setVisibility(View.GONE);
                     }
                }else{
                    askMeHolder.tv_is_comment.setVisibility(View.GONE);
                }

                askMeHolder.tv_is_solve.setTextColor(context.getResources().getColor(R.color.gray_text));
            }
            //处理一图片
            if(bean.getPic()==null||TextUtils.isEmpty(bean.getPic())){
                askMeHolder.iv_problem_img.setVisibility(View.GONE);
            }else{
                askMeHolder.iv_problem_img.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImg(askMeHolder.iv_problem_img, bean.getPic());
            }

            //价格
            if(bean.getPrice()==null||TextUtils.isEmpty(bean.getPrice())||bean.getPrice().equals("0")
                    ||bean.getPrice().equals("0.0")||bean.getPrice().equals("0.00")){
                askMeHolder.iv_free.setVisibility(View.VISIBLE);
                askMeHolder.tv_price_problem.setVisibility(View.GONE);
            }else{
                askMeHolder.iv_free.setVisibility(View.GONE);
                askMeHolder.tv_price_problem.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }
    /**
     * Caches the question-row views once per inflated row so that rebinding avoids repeated
     * findViewById calls.
     */
    public static class AskMeViewHolder {
        public View rootView;
        public TextView tv_time_problem;
        public TextView tv_is_comment;
        public TextView tv_is_solve;
        public TextView tv_problem_desc;
        public CustomImageView iv_problem_img;
        public CircleImageView iv_photo_answer;
        public TextView tv_name_answer;
        public TextView tv_ask_to_you;
        public ImageView iv_free;
        public TextView tv_price_problem;

        public AskMeViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_time_problem = (TextView) rootView.findViewById(R.id.tv_time_problem);
            this.tv_is_comment = (TextView) rootView.findViewById(R.id.tv_is_comment);
            this.tv_is_solve = (TextView) rootView.findViewById(R.id.tv_is_solve);
            this.tv_problem_desc = (TextView) rootView.findViewById(R.id.tv_problem_desc);
            this.iv_problem_img = (CustomImageView) rootView.findViewById(R.id.iv_problem_img);
            this.iv_photo_answer = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer);
            this.tv_name_answer = (TextView) rootView.findViewById(R.id.tv_name_answer);
            this.tv_ask_to_you = (TextView) rootView.findViewById(R.id.tv_ask_to_you);
            this.iv_free = (ImageView) rootView.findViewById(R.id.iv_free);
            this.tv_price_problem = (TextView) rootView.findViewById(R.id.tv_price_problem);
        }

    }
    /**
     * Caches the answer-row views the same way; each field is found by the view id of the same
     * name.
     */
    public static class AnswerViewHolder {
        public View rootView;
        public TextView tv_time_answer;
        public TextView tv_problem_desc;
        public CustomImageView iv_problem_img;
        public TextView tv_ansewer_num;
        public TextView tv_fouces_num;

        public AnswerViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_time_answer = (TextView) rootView.findViewById(R.id.tv_time_answer);
            this.tv_problem_desc = (TextView) rootView.findViewById(R.id.tv_problem_desc);
            this.iv_problem_img = (CustomImageView) rootView.findViewById(R.id.iv_problem_img);
            this.tv_ansewer_num = (TextView) rootView.findViewById(R.id.tv_ansewer_num);
            this.tv_fouces_num = (TextView) rootView.findViewById(R.id.tv_fouces_num);
        }

    }



}
