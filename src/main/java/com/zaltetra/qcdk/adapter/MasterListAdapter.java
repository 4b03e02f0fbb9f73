/*
 * Binds entries of a masters list, each with avatar, name, title, price, counts and categories, to
 * rows of item_listview_masters_list and forwards taps on a row's ask button to one registered
 * callback. getView uses the holder pattern, then fills the row, including a lecturer badge, a
 * price or free icon, a good-rate percentage and up to three category labels. Each bind attaches a
 * fresh click listener that captures the item at that position, and the listener reads the
 * callback field only at click time, so setOnAskProblemInterface may be called before or after
 * rows are shown.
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
import com.zaltetra.qcdk.model.MasterBeanList;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

public class MasterListAdapter extends DefaultBaseAdapter<MasterBeanList.DataBeanX.ListBean.DataBean> {
    /**
     * Single callback for the ask button; while it is null, taps do nothing.
     */
    private AskProblemInterface askProblemInterface;

    public MasterListAdapter(Context context, List<MasterBeanList.DataBeanX.ListBean.DataBean> datas) {
        super(context, datas);
    }

    public MasterListAdapter(List<MasterBeanList.DataBeanX.ListBean.DataBean> datas) {
        super(datas);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_masters_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture it; each bind captures the item
        // now at position i.
        final MasterBeanList.DataBeanX.ListBean.DataBean dataBean = datas.get(i);
        //设置异步显示
        ImageLoaderUtil.loadHeadImg(viewHolder.iv_photo_answer, dataBean.getMember_avatar());
        viewHolder.tv_answer_name.setText(dataBean.getMember_name());
        viewHolder.tv_answer_title.setText(dataBean.getTitle());
        // A lecturer_id of "0" hides the lecturer badge; other ids show it.
        if (dataBean.getLecturer_id().equals("0")) {
            viewHolder.iv_is_lecture.setVisibility(View.GONE);
        } else {
            viewHolder.iv_is_lecture.setVisibility(View.VISIBLE);
        }
        // The null test comes first so the equals calls never run on null; "0", "0.0", "0.00" and
        // the empty string also count as free. Anything else is shown after a yuan sign, e.g.
        // "9.9" becomes "￥9.9".
        if (dataBean.getPrice() == null || dataBean.getPrice().equals("0") || dataBean.getPrice().equals("0.0") || dataBean.getPrice().equals("0.00") || TextUtils.isEmpty(dataBean.getPrice())) {
            viewHolder.iv_free.setVisibility(View.VISIBLE);
            viewHolder.tv_price.setVisibility(View.GONE);
        } else {
            viewHolder.iv_free.setVisibility(View.GONE);
            viewHolder.tv_price.setVisibility(View.VISIBLE);
            viewHolder.tv_price.setText("￥" + dataBean.getPrice());
        }
        // Counts are appended as text, so an agree_count of 5 shows "5认同".
        viewHolder.tv_agree_num.setText(dataBean.getAgree_count() + "认同");
        viewHolder.tv_replay_proble_num.setText(dataBean.getAnswered_count() + "回答");
        // goods_rate is a fraction scaled to a percentage and truncated to a whole number. For
        // example, 0.95 shows "95%" and 0.987 shows "98%".
        double good_rate = Double.parseDouble(dataBean.getGoods_rate());
        viewHolder.tv_good_rate.setText("好评度" + BigDecimal.valueOf(good_rate).movePointRight(2).intValue() + "%");
        //设置标签
        if (dataBean.getClasses() == null || dataBean.getClasses().size() == 0) {
            viewHolder.ll_area_container.setVisibility(View.GONE);
        } else {
            viewHolder.ll_area_container.setVisibility(View.VISIBLE);
            if (dataBean.getClasses().size() == 1) {
                viewHolder.tv_label_1.setVisibility(View.VISIBLE);
                viewHolder.tv_label_2.setVisibility(View.GONE);
                viewHolder.tv_label_3.setVisibility(View.GONE);
                viewHolder.tv_label_1.setText(dataBean.getClasses().get(0).getClass_name());
            } else if (dataBean.getClasses().size() == 2) {
                viewHolder.tv_label_1.setVisibility(View.VISIBLE);
                viewHolder.tv_label_2.setVisibility(View.VISIBLE);
                viewHolder.tv_label_3.setVisibility(View.GONE);
                viewHolder.tv_label_1.setText(dataBean.getClasses().get(0).getClass_name());
                viewHolder.tv_label_2.setText(dataBean.getClasses().get(1).getClass_name());
            } else if (dataBean.getClasses().size() >= 3) {
                viewHolder.tv_label_1.setVisibility(View.VISIBLE);
                viewHolder.tv_label_2.setVisibility(View.VISIBLE);
                viewHolder.tv_label_3.setVisibility(View.VISIBLE);
                viewHolder.tv_label_1.setText(dataBean.getClasses().get(0).getClass_name());
                viewHolder.tv_label_2.setText(dataBean.getClasses().get(1).getClass_name());
                viewHolder.tv_label_3.setText(dataBean.getClasses().get(2).getClass_name());
            }
        }

        //点击咨询监听
        viewHolder.iv_btn_ask_problme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (askProblemInterface != null) {
                    askProblemInterface.ToAskProblem(dataBean.getId(),dataBean.getPrice());
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier callback; rows already on screen use the new one at their next tap
     * because the listener reads the field when clicked.
     */
    public void setOnAskProblemInterface(AskProblemInterface askProblemInterface) {
        this.askProblemInterface = askProblemInterface;
    }

    /**
     * Receives the id and the price string of the tapped item exactly as stored in the item.
     */
    public interface AskProblemInterface {
        void ToAskProblem(String id,String price);
    }

    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_photo_answer;
        public TextView tv_answer_name;
        public ImageView iv_is_lecture;
        public ImageView iv_free;
        public TextView tv_price;
        public LinearLayout ll_answer_info;
        public TextView tv_answer_title;
        public TextView tv_label_1;
        public TextView tv_label_2;
        public TextView tv_label_3;
        public LinearLayout ll_area_container;
        public TextView tv_replay_proble_num;
        public TextView tv_agree_num;
        public TextView tv_good_rate;
        public TextView iv_btn_ask_problme;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_photo_answer = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer);
            this.tv_answer_name = (TextView) rootView.findViewById(R.id.tv_answer_name);
            this.iv_is_lecture = (ImageView) rootView.findViewById(R.id.iv_is_lecture);
            this.iv_free = (ImageView) rootView.findViewById(R.id.iv_free);
            this.tv_price = (TextView) rootView.findViewById(R.id.tv_price);
            this.ll_answer_info = (LinearLayout) rootView.findViewById(R.id.ll_answer_info);
            this.tv_answer_title = (TextView) rootView.findViewById(R.id.tv_answer_title);
            this.tv_label_1 = (TextView) rootView.findViewById(R.id.tv_label_1);
            this.tv_label_2 = (TextView) rootView.findViewById(R.id.tv_label_2);
            this.tv_label_3 = (TextView) rootView.findViewById(R.id.tv_label_3);
            this.ll_area_container = (LinearLayout) rootView.findViewById(R.id.ll_area_container);
            this.tv_replay_proble_num = (TextView) rootView.findViewById(R.id.tv_replay_proble_num);
            this.tv_agree_num = (TextView) rootView.findViewById(R.id.tv_agree_num);
            this.tv_good_rate = (TextView) rootView.findViewById(R.id.tv_good_rate);
            this.iv_btn_ask_problme = (TextView) rootView.findViewById(R.id.iv_btn_ask_problme);
        }

    }

}
