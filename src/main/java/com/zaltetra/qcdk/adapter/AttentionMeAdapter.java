/*
 * Lists users with avatar and name and a follow toggle. The toggle's label, color, background and
 * click callback depend on whether the item's focused value is "1". Both lecturer-id checks set
 * tv_attention to GONE in every branch, so the toggle is hidden for every item even though its
 * text and listener are still bound. Click callbacks go to the listener registered through
 * setOnCancelAttentionInterface and carry only the row position.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.AttentionMeBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class AttentionMeAdapter extends DefaultBaseAdapter<AttentionMeBean.DataBeanX.DataBean> {
    public int flag = 0;
    private OnCancelAttentionInterface onCancelAttentionInterface;

    public AttentionMeAdapter(Context context, List<AttentionMeBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    public AttentionMeAdapter(List<AttentionMeBean.DataBeanX.DataBean> datas) {
        super(datas);
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_attention, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttentionMeBean.DataBeanX.DataBean dataBean = datas.get(position);

        ImageLoaderUtil.loadHeadImg(holder.iv_teacher_photo, dataBean.getAvatar());
        holder.tv_teacher_name.setText(dataBean.getMember_name());
        // The teacher flag view is hidden on every row.
        holder.tv_teacher_flag.setVisibility(View.GONE);

        // focused must be non-null, because equals("1") is called on it below.
        final String focused = dataBean.getFocused();
        // The lecturer id must be non-null here, because equals is called on it before the
        // TextUtils.isEmpty check in the next test.
        if (dataBean.getUser_lecturer_id().equals("0")) {
            holder.tv_attention.setVisibility(View.GONE);
        } else {
            holder.tv_attention.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(dataBean.getUser_lecturer_id()) || dataBean.getUser_lecturer_id().equals("0")) {
            holder.tv_attention.setVisibility(View.GONE);
        } else {
            holder.tv_attention.setVisibility(View.GONE);
        }
        if (focused.equals("1")) {
            holder.tv_attention.setText("取消关注");
            holder.tv_attention.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
            // position is final so the listener can capture it. The callback therefore gets the
            // index of the bound item rather than the bean, and receivers look the item up by that
            // index in their own list.
            holder.tv_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, clicks do nothing.
                    if (onCancelAttentionInterface != null)
                        onCancelAttentionInterface.cancleAttention(position);

                }
            });
        } else {
            holder.tv_attention.setText("+关注");
            holder.tv_attention.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
            holder.tv_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCancelAttentionInterface != null)
                        onCancelAttentionInterface.toAttention(position);

                }
            });
        }
        return convertView;
    }

    public void setOnCancelAttentionInterface(OnCancelAttentionInterface onCancelAttentionInterface) {
        this.onCancelAttentionInterface = onCancelAttentionInterface;
    }

    /**
     * cancleAttention fires for items whose focused value is "1"; toAttention fires for all other
     * items.
     */
    public interface OnCancelAttentionInterface {
        void cancleAttention(int position);
        void toAttention(int position);
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tv_teacher_name;
        public TextView tv_teacher_flag;
        public TextView tv_attention;
        public CircleImageView iv_teacher_photo;

        public ViewHolder(View rootView) {

            this.rootView = rootView;
            this.tv_teacher_name = (TextView) rootView.findViewById(R.id.tv_teacher_name);
            this.tv_teacher_flag = (TextView) rootView.findViewById(R.id.tv_teacher_flag);
            this.tv_attention = (TextView) rootView.findViewById(R.id.tv_attention);
            this.iv_teacher_photo = (CircleImageView) rootView.findViewById(R.id.iv_teacher_photo);

        }
    }
}
