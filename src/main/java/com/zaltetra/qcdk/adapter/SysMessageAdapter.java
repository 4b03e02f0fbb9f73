/*
 * Binds system messages from SysMessageBean to rows of R.layout.item_listview_sys_msg, writing the
 * sender name, the time description and the message body. Rows are recycled through a ViewHolder
 * kept as the view tag, and those three texts are rewritten on every call so that a reused row
 * does not show an earlier message.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.SysMessageBean;

import java.util.List;

public class SysMessageAdapter extends DefaultBaseAdapter<SysMessageBean.DataBean>{
    public SysMessageAdapter(List<SysMessageBean.DataBean> datas) {
        super(datas);
    }

    public SysMessageAdapter(Context context, List<SysMessageBean.DataBean> datas) {
        super(context, datas);
    }
    /**
     * Looks up the row's child views once, when the row is inflated.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_user_name;
        public TextView tv_time_desc;
        public TextView tv_system_msg_content;
        public RelativeLayout rl_rootview;
        public ImageView iv_kefu;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_kefu = (ImageView) rootView.findViewById(R.id.iv_kefu);
            this.tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
            this.tv_time_desc = (TextView) rootView.findViewById(R.id.tv_time_desc);
            this.tv_system_msg_content = (TextView) rootView.findViewById(R.id.tv_system_msg_content);
            this.rl_rootview = (RelativeLayout) rootView.findViewById(R.id.rl_rootview);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh ;
        // A null convertView means a fresh row must be inflated and tagged with its holder;
        // otherwise the stored holder is cast back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_sys_msg,null);
            vh = new ViewHolder(convertView);
            convertView .setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The position indexes straight into datas, so it must lie within the list's bounds.
        SysMessageBean.DataBean dataBean = datas.get(position);
        vh.tv_user_name.setText(dataBean.getFrom_name());
        vh.tv_time_desc.setText(dataBean.getTimeDesc());
        vh.tv_system_msg_content.setText(dataBean.getMsg_body());
        return convertView;
    }

}
