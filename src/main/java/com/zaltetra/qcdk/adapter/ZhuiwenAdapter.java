/*
 * Binds ZhuiwenBean.DataBeanX.DataBean items into rows of item_listview_zhuiwen, each showing an
 * icon chosen by the item's type next to the item's content text.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.ZhuiwenBean;

import java.util.List;

public class ZhuiwenAdapter extends DefaultBaseAdapter<ZhuiwenBean.DataBeanX.DataBean> {
    public ZhuiwenAdapter(Context context, List<ZhuiwenBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered, and its holder goes into the
        // tag so that reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_zhuiwen, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZhuiwenBean.DataBeanX.DataBean zhuiwenBean = datas.get(position);

        // Only the exact string "2" selects the questioning icon, and any other type, such as "1",
        // gets the answering icon, so every bind overwrites the image a recycled row last showed.
        if (zhuiwenBean.getType().equals("2")) {
            holder.iv_zhuiwen.setImageResource(R.drawable.questioning_content_icon_questioning);
        } else {
            holder.iv_zhuiwen.setImageResource(R.drawable.questioning_content_icon_answering);
        }
        holder.tv_zhuiwen_content.setText(zhuiwenBean.getContent());
        return convertView;
    }
    /**
     * Caches the icon and text views of one inflated row.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_zhuiwen;
        public TextView tv_zhuiwen_content;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            iv_zhuiwen = rootView.findViewById(R.id.iv_zhuiwen);
            tv_zhuiwen_content = rootView.findViewById(R.id.tv_zhuiwen_content);
        }

    }

}
