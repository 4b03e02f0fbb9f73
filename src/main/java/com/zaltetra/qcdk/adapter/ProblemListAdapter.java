/*
 * Shows a question list with two row layouts, chosen per item by problem_type. Type "3" uses the
 * public layout with content, picture and browse, answer and focus counts. Any other type uses the
 * single layout, which adds the answering master, price, view and agree counts, and the answer
 * text and picture. getItemViewType and getViewTypeCount tell the list how many layouts exist, so
 * it only hands back a recycled row of the same type; getView depends on this when it casts the
 * tag to the matching holder. updateItemData replaces one item and makes the list bind its rows
 * again.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.ProblemListBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

/**
 * 问答列表适配器
 */
public class ProblemListAdapter extends DefaultBaseAdapter<ProblemListBean.DataBeanX.DataBean> {
    public ProblemListAdapter(Context context, List<ProblemListBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    public ProblemListAdapter(List<ProblemListBean.DataBeanX.DataBean> datas) {
        super(datas);
    }

    /**
     * The two view types are 0 and 1, which fits the range 0 to getViewTypeCount()-1 that the list
     * requires of view types.
     */
    final int TYPE_PUBLIC = 0;
    final int TYPE_SINGLE = 1;

    @Override
    public int getItemViewType(int position) {
        // problem_type is compared with equals, so it must be non-null. For example "3" maps to
        // TYPE_PUBLIC, while "1", "2" or "" map to TYPE_SINGLE.
        String problemType = datas.get(position).getProblem_type();
        //公共问答
        if (problemType.equals("3")){
            return TYPE_PUBLIC;
        }else {
            return TYPE_SINGLE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns. With fewer, the list
        // could pass a row of the other layout as convertView, and the holder cast in getView
        // would throw ClassCastException.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PublicViewHolder publicHolder = null;
        SingleViewHolder singleHolder =null;
        // The type is computed once and drives both inflation and binding. Afterwards exactly one
        // of publicHolder and singleHolder is non-null, and only that one is used below.
        int type_number = getItemViewType(position);

        if (convertView == null) {
            if (type_number == TYPE_PUBLIC) {
                convertView = View.inflate(context, R.layout.item_listview_problem_public, null);
                publicHolder = new PublicViewHolder(convertView);
                convertView.setTag(publicHolder);
            }else {
                convertView = View.inflate(context, R.layout.item_listview_problem_single, null);
                singleHolder = new SingleViewHolder(convertView);
                convertView.setTag(singleHolder);
            }
        } else {
            // Relies on the list recycling by view type: a convertView passed here was built for
            // this same type, so its tag is the matching holder class.
            if (type_number == TYPE_PUBLIC) {
                publicHolder = (PublicViewHolder) convertView.getTag();
            }else {
                singleHolder = (SingleViewHolder) convertView.getTag();
            }
        }
        ProblemListBean.DataBeanX.DataBean dataBean = datas.get(position);
        if (type_number == TYPE_PUBLIC){
            publicHolder.tv_problem_content.setText(dataBean.getProblem_content());
            publicHolder.tv_browser_num.setText(dataBean.getProblem_browse_sum());
            publicHolder.tv_answer_num.setText(dataBean.getProblem_answers_count());
            publicHolder.tv_fouces_num.setText(dataBean.getProblem_focus_count());
            //显示图片
            if (dataBean.getProblem_pic() != null && !TextUtils.isEmpty(dataBean.getProblem_pic())){
                // The picture shows only for a non-null, non-empty url. The else branch hides it,
                // so a recycled row does not keep the previous item's image.
                publicHolder.iv_image_problme.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImg(publicHolder.iv_image_problme,dataBean.getProblem_pic());
            }else {
                publicHolder.iv_image_problme.setVisibility(View.GONE);
            }
        }else {
            singleHolder.tv_problem_content.setText(dataBean.getProblem_content());//问答内容
            //问答图片显示
            if (dataBean.getProblem_pic() != null && !TextUtils.isEmpty(dataBean.getProblem_pic())){
                singleHolder.iv_image_problme.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImg(singleHolder.iv_image_problme,dataBean.getProblem_pic());
            }else {
                singleHolder.iv_image_problme.setVisibility(View.GONE);
            }
            //价格
            if (dataBean.getMaster_price() != null && !dataBean.getMaster_price().equals("0") && !dataBean.getMaster_price().equals("0.0") && !dataBean.getMaster_price().equals("0.00")){
                // The price shows only when master_price is non-null and is not one of the strings
                // "0", "0.0" or "0.00". For example "9.9" shows "￥9.9  价值", while "0.00" hides the
                // view.
                singleHolder.tv_price.setVisibility(View.VISIBLE);
                singleHolder.tv_price.setText("￥"+dataBean.getMaster_price()+"  价值");
            }else {
                singleHolder.tv_price.setVisibility(View.GONE);
            }
            //浏览量
            singleHolder.tv_look_num.setText(dataBean.getAnswer_browse_sum()+"  看过");

            //点赞数
            singleHolder.tv_agree_num.setText(dataBean.getAnswer_agree_sum()+"  赞同");
            //大咖信息
            ImageLoaderUtil.loadHeadImg(singleHolder.iv_photo_answer_user,dataBean.getMaster_avatar());
            singleHolder.tv_answer_name.setText(dataBean.getMaster_name());
            singleHolder.tv_master_title.setText(dataBean.getMaster_title());
            // master_lecturer_id "0" hides the lecturer badge and any other value shows it. Both
            // branches set visibility because rows are recycled, and the id must be non-null since
            // equals is called on it.
            if (dataBean.getMaster_lecturer_id().equals("0")){//不是讲师
                singleHolder.iv_teacher_name.setVisibility(View.GONE);
            }else {//是讲师
                singleHolder.iv_teacher_name.setVisibility(View.VISIBLE);
            }
            //回答内容
            singleHolder.tv_answer_detail_desc.setText(dataBean.getAnswer_content());
            //回答图片
            if (dataBean.getAnswer_pic() != null && !TextUtils.isEmpty(dataBean.getAnswer_pic())){
                singleHolder.iv_answer_pic.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImg(singleHolder.iv_answer_pic,dataBean.getAnswer_pic());
                // The answer text gets 4 lines when an answer picture exists and 3 when it does
                // not. The limit is set in both branches because a recycled TextView keeps the
                // last max-lines value.
                singleHolder.tv_answer_detail_desc.setMaxLines(4);
            }else {
                singleHolder.iv_answer_pic.setVisibility(View.GONE);
                singleHolder.tv_answer_detail_desc.setMaxLines(3);
            }


        }

        return convertView;
    }

    /**
     * 更新指定位置的数据
     * @param pos 位置索引
     * @param dataBean 新数据
     */
    public void updateItemData(int pos,ProblemListBean.DataBeanX.DataBean dataBean){
        if (dataBean == null){
            throw new IllegalArgumentException("数据为空!");
        }
        // Replaces the item at pos in place, so pos must be an existing index. The new item may
        // have a different problem_type, and the full notifyDataSetChanged makes the list call
        // getItemViewType again and use the matching layout.
        datas.set(pos,dataBean);
        notifyDataSetChanged();
    }

    /**
     * Holder for the public layout (TYPE_PUBLIC). SingleViewHolder below holds the single-answer layout
     * (TYPE_SINGLE). Each is stored only on rows of its own type.
     */
    public static class PublicViewHolder {
        public View rootView;
        public TextView tv_problem_content;
        public ImageView iv_image_problme;
        public TextView tv_browser_num;
        public TextView tv_answer_num;
        public TextView tv_fouces_num;

        /**
         * Looks up the public layout's views once, so getView can bind recycled public rows
         * without searching again.
         */
        public PublicViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_problem_content= (TextView) rootView.findViewById(R.id.tv_problem_content);
            this.iv_image_problme = (ImageView) rootView.findViewById(R.id.iv_image_problme);
            this.tv_browser_num =(TextView) rootView.findViewById(R.id.tv_browser_num);
            this.tv_answer_num =(TextView) rootView.findViewById(R.id.tv_answer_num);
            this.tv_fouces_num = (TextView)rootView.findViewById(R.id.tv_fouces_num);
        }

    } public static class SingleViewHolder {
        public View rootView;
        public TextView tv_problem_content;
        public ImageView iv_image_problme;
        public CircleImageView iv_photo_answer_user;
        public TextView tv_answer_name;
        public ImageView iv_teacher_name;
        public LinearLayout ll_answer_info;
        public TextView tv_answer_detail_desc;
        public ImageView iv_answer_pic;
        public TextView tv_price;
        public TextView tv_look_num;
        public TextView tv_agree_num;
        public TextView tv_master_title;

        /**
         * Looks up every view of the single layout once, so getView can bind recycled single rows
         * without further findViewById calls.
         */
        public SingleViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_problem_content= (TextView) rootView.findViewById(R.id.tv_problem_content);
            this.iv_image_problme = (ImageView) rootView.findViewById(R.id.iv_image_problme);
            this.iv_photo_answer_user = (CircleImageView)rootView.findViewById(R.id.iv_photo_answer_user);
            this.tv_answer_name = (TextView)rootView.findViewById(R.id.tv_answer_name);
            this.iv_teacher_name = (ImageView) rootView.findViewById(R.id.iv_teacher_name);
            this.ll_answer_info = (LinearLayout)rootView.findViewById(R.id.ll_answer_info);
            this.tv_answer_detail_desc = (TextView)rootView.findViewById(R.id.tv_answer_detail_desc);
            this.iv_answer_pic =(ImageView)rootView.findViewById(R.id.iv_answer_pic);
            this.tv_price = (TextView)rootView.findViewById(R.id.tv_price);
            this.tv_look_num = (TextView)rootView.findViewById(R.id.tv_look_num);
            this.tv_agree_num = (TextView)rootView.findViewById(R.id.tv_agree_num);
            this.tv_master_title = (TextView)rootView.findViewById(R.id.tv_master_title);
        }

    }


}
