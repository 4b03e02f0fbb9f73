/*
 * Shows master search results: avatar, name, title, lecturer badge, agree and answer counts, and a
 * good-rate percent. getView reuses rows through a ViewHolder stored as the row's tag. It also
 * wires the ask button to AskProblemInterface, passing the master's id and price. The host
 * registers that callback with setOnAskProblemInterface, and until it does, the button does
 * nothing.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.MasterBeanList;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 搜索大咖
 */
public class SearchMasterAdapter extends DefaultBaseAdapter<MasterBeanList.DataBeanX.ListBean.DataBean> {
    public SearchMasterAdapter(Context context, List<MasterBeanList.DataBeanX.ListBean.DataBean> datas) {
        super(context, datas);
    }

    public SearchMasterAdapter(List<MasterBeanList.DataBeanX.ListBean.DataBean> datas) {
        super(datas);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_answer_search, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MasterBeanList.DataBeanX.ListBean.DataBean dataBean = datas.get(position);

        ImageLoaderUtil.loadHeadImg(holder.iv_photo_answer,dataBean.getMember_avatar());
        holder.tv_name_answer.setText(dataBean.getMember_name());
        holder.tv_master_title.setText(dataBean.getTitle());

        // lecturer_id "0" hides the lecturer badge and any other value shows it. Visibility is set
        // in both branches because rows are recycled, and lecturer_id must be non-null.
        if (dataBean.getLecturer_id().equals("0")){//不是讲师
            holder.iv_is_lecture.setVisibility(View.GONE);
        }else {
            //是讲师
            holder.iv_is_lecture.setVisibility(View.VISIBLE);
        }
        // Counts are joined to their labels as text, for example an agree count of 12 shows
        // "12认同".
        holder.tv_agree_num.setText(dataBean.getAgree_count()+"认同");
        holder.tv_answer_num.setText(dataBean.getAnswered_count()  + "回答");
        // goods_rate is a fraction string, and the percent is truncated, not rounded. E.g. "0.987"
        // gives 98.7, which shows as "好评度98%". A null or non-numeric string throws.
        double doubleRate = Double.parseDouble(dataBean.getGoods_rate());
        // BigDecimal.valueOf works from the double's shortest decimal string, so 0.29 moves
        // exactly to 29. Multiplying the double by 100 would instead give 28.999999999999996,
        // which truncates to 28.
        int   persentInt =BigDecimal.valueOf(doubleRate).movePointRight(2).intValue();
        holder.tv_good_rate.setText("好评度"+persentInt+"%");

        // A new listener is set on each bind, so the captured dataBean is the row's current item
        // even after recycling. The callback field is read at click time.
        holder.iv_ask_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (askProblemInterface != null){
                    askProblemInterface.ToAskProblem(dataBean.getId(),dataBean.getPrice());
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_photo_answer;
        public TextView tv_name_answer;
        public ImageView iv_is_lecture;
        public TextView tv_master_title;
        public TextView tv_answer_num;
        public TextView tv_agree_num;
        public TextView tv_good_rate;
        public TextView iv_ask_problem;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_photo_answer = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer);
            this.tv_name_answer =(TextView) rootView.findViewById(R.id.tv_name_answer);
            this.iv_is_lecture = (ImageView) rootView.findViewById(R.id.iv_is_lecture);
            this.tv_master_title = (TextView) rootView.findViewById(R.id.tv_master_title);
            this.tv_answer_num = (TextView) rootView.findViewById(R.id.tv_answer_num);
            this.tv_agree_num = (TextView) rootView.findViewById(R.id.tv_agree_num);
            this.tv_good_rate = (TextView) rootView.findViewById(R.id.tv_good_rate);
            this.iv_ask_problem = (TextView) rootView.findViewById(R.id.iv_ask_problem);
        }

    }
    /**
     * Optional callback for the ask button, set through setOnAskProblemInterface.
     */
    private AskProblemInterface askProblemInterface;
    public void setOnAskProblemInterface(AskProblemInterface askProblemInterface){
        this.askProblemInterface = askProblemInterface;
    }
    /**
     * Receives the master's id and price strings exactly as the item holds them.
     */
    public interface AskProblemInterface{
        /**
         * 点击提问
         */
        void ToAskProblem(String masterId,String price);
    }
}
