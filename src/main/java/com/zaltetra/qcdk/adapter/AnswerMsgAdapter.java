/*
 * Renders answer-notification rows with the sender's avatar and name, a time text, the message
 * body and the linked content, styled by the message's msg_open value. Rows are recycled through a
 * ViewHolder kept in the view's tag. Both styling branches set all four text colors, the detail
 * background and the detail padding, so a reused row never keeps the look of the message it showed
 * before.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.AnswerMsgBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class AnswerMsgAdapter extends DefaultBaseAdapter<AnswerMsgBean.DataBean> {
    public AnswerMsgAdapter(Context context, List<AnswerMsgBean.DataBean> datas) {
        super(context, datas);
    }

    public AnswerMsgAdapter(List<AnswerMsgBean.DataBean> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_answer_noti, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnswerMsgBean.DataBean dataBean = datas.get(position);
        ImageLoaderUtil.loadHeadImg(holder.iv_user_photo_noti, dataBean.getFrom_avatar());
        holder.tv_user_name.setText(dataBean.getFrom_name());
        holder.tv_time_msg.setText(dataBean.getTimeDesc());
        holder.tv_msg_desc.setText(dataBean.getMsg_body());
        // Every item must carry a non-null msg_link, because its content is read without a null
        // check.
        holder.tv_msg_deatil.setText(dataBean.getMsg_link().getContent());
        // When msg_open equals "1", all texts are drawn in gray_button and the detail box gets a
        // white background and no padding. Any other value gets darker text colors, the
        // shape_category_nomal background and padding. msg_open must be non-null because equals is
        // called on it.
        if (dataBean.getMsg_open().equals("1")) {
            holder.tv_msg_desc.setTextColor(context.getResources().getColor(R.color.gray_button));
            holder.tv_user_name.setTextColor(context.getResources().getColor(R.color.gray_button));
            holder.tv_time_msg.setTextColor(context.getResources().getColor(R.color.gray_button));
            holder.tv_msg_deatil.setTextColor(context.getResources().getColor(R.color.gray_button));
            holder.tv_msg_deatil.setBackgroundResource(R.color.white);
            holder.tv_msg_deatil.setPadding(0, 0, 0, 0);
        } else {
            holder.tv_msg_desc.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.tv_user_name.setTextColor(context.getResources().getColor(R.color.black_light4));
            holder.tv_time_msg.setTextColor(context.getResources().getColor(R.color.gray_button));
            holder.tv_msg_deatil.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            holder.tv_msg_deatil.setBackgroundResource(R.drawable.shape_category_nomal);
            // setPadding takes pixels, so each value, written in dp (12 left, 11 top, 12 right, 12
            // bottom), is passed through DensityUtil.dip2px with the context first.
            holder.tv_msg_deatil.setPadding(
                    DensityUtil.dip2px(context, 12),
                    DensityUtil.dip2px(context, 11),
                    DensityUtil.dip2px(context, 12),
                    DensityUtil.dip2px(context, 12)
            );
        }
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_user_photo_noti;
        public TextView tv_time_msg;
        public TextView tv_user_name;
        public TextView tv_msg_desc;
        public TextView tv_msg_deatil;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_user_photo_noti = (CircleImageView) rootView.findViewById(R.id.iv_user_photo_noti);
            this.tv_time_msg = (TextView) rootView.findViewById(R.id.tv_time_msg);
            this.tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
            this.tv_msg_desc = (TextView) rootView.findViewById(R.id.tv_msg_desc);
            this.tv_msg_deatil = (TextView) rootView.findViewById(R.id.tv_msg_deatil);
        }
    }
}
