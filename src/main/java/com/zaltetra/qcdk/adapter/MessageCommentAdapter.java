/*
 * Binds MessageCommentBean entries to rows built from the same item_listview_message_detail layout
 * as the plain message list, with the same field mapping and colouring rules. A row is inflated
 * and given a ViewHolder tag only when no view is offered for reuse; otherwise the tagged holder
 * is reused and every field is rebound from the item at the requested position.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.MessageCommentBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class MessageCommentAdapter extends DefaultBaseAdapter<MessageCommentBean.DataBean>{

    public MessageCommentAdapter(Context context, List<MessageCommentBean.DataBean> datas) {
        super(context, datas);
    }

    public MessageCommentAdapter(List<MessageCommentBean.DataBean> datas) {
        super(datas);
    }

    /**
     * The suppression covers Resources.getColor(int), deprecated since API 23 and used for the
     * colour calls below.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = View.inflate(context,R.layout.item_listview_message_detail,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //处理具体的view
        //根据position得到列表中相应的数据
        MessageCommentBean.DataBean dataBean = datas.get(i);
        //设置对应的值以及状态
        ImageLoaderUtil.loadHeadImg(viewHolder.iv_user_photo_noti, dataBean.getFrom_avatar());
        viewHolder.tv_user_name.setText(dataBean.getFrom_name());
        viewHolder.tv_time_msg.setText(dataBean.getTimeDesc());
        viewHolder.tv_msg_desc.setText(dataBean.getMsg_body());
        // Only "1" selects the uniform gray_button look; other msg_open values get the gray_text
        // and black_light4 scheme. Each branch assigns all three colours, which keeps recycled
        // rows from inheriting the previous comment's state.
        if(dataBean.getMsg_open().equals("1")){
            viewHolder.tv_msg_desc.setTextColor(context.getResources().getColor(R.color.gray_button));
            viewHolder.tv_user_name.setTextColor(context.getResources().getColor(R.color.gray_button));
            viewHolder.tv_time_msg.setTextColor(context.getResources().getColor(R.color.gray_button));
        }else{
            viewHolder.tv_msg_desc.setTextColor(context.getResources().getColor(R.color.gray_text));
            viewHolder.tv_user_name.setTextColor(context.getResources().getColor(R.color.black_light4));
            viewHolder.tv_time_msg.setTextColor(context.getResources().getColor(R.color.gray_text));
        }
        return convertView;


    }




    /**
     * Holds the four child views found once when the row is inflated.
     */
    public static class ViewHolder {

        public View rootView;
        public CircleImageView iv_user_photo_noti;
        public TextView tv_time_msg;
        public TextView tv_user_name;
        public TextView tv_msg_desc;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_user_photo_noti = (CircleImageView) rootView.findViewById(R.id.iv_user_photo_noti);
            this.tv_time_msg = (TextView) rootView.findViewById(R.id.tv_time_msg);
            this.tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
            this.tv_msg_desc = (TextView) rootView.findViewById(R.id.tv_msg_desc);
        }

    }
}
