/*
 * Fills rows of item_listview_zixun_home from ZiXunBean items with a title, an origin label, two
 * counters and a cover image loaded through ImageLoaderUtil. Rows are recycled through a holder
 * kept in the view's tag. The origin views are shown or hidden for each item, so a reused row does
 * not keep the previous item's state.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.ZiXunBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class ZiXunHomeAdapter extends DefaultBaseAdapter<ZiXunBean>{
    public ZiXunHomeAdapter(List<ZiXunBean> datas) {
        super(datas);
    }

    public ZiXunHomeAdapter(Context context, List<ZiXunBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_listview_zixun_home, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image view's type and a corner radius of 2dp, converted to pixels for the screen
        // density, are reapplied on every bind, not only when the row is first inflated.
        holder.iv_zixun_logo.setType(1);
        holder.iv_zixun_logo.setRoundRadius(DensityUtil.dip2px(context,2.0F));
        ZiXunBean ziXunBean = datas.get(position);
        // A null item leaves every text, image and visibility as the recycled row last had them.
        if(ziXunBean!=null){
            holder.tv_zixun_name.setText(ziXunBean.getTitle());
            // The label is always set, so an item without an origin gets "#", or "#null" when the
            // origin is null, and the check below then hides it.
            holder.tv_sale_zixun.setText("#"+ziXunBean.getOrigin());
            holder.tv_zixun_read_num.setText(ziXunBean.getEvaluate_count());
            holder.tv_zixun_look_num.setText(ziXunBean.getScan_count());
            ImageLoaderUtil.loadImg(holder.iv_zixun_logo,ziXunBean.getArticle_image());
            // The source caption and the origin label appear or vanish together, and both are set
            // back to VISIBLE otherwise because a recycled row may have left them GONE.
            if (TextUtils.isEmpty(ziXunBean.getOrigin())) {
                holder.tv_zixun_source.setVisibility(View.GONE);
                holder.tv_sale_zixun.setVisibility(View.GONE);
            }else{
                holder.tv_zixun_source.setVisibility(View.VISIBLE);
                holder.tv_sale_zixun.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_zixun_logo;
        public TextView tv_zixun_name;
        public TextView tv_zixun_source;
        public TextView tv_sale_zixun;
        public TextView tv_zixun_look_num;
        public TextView tv_zixun_read_num;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            iv_zixun_logo = rootView.findViewById(R.id.iv_zixun_logo);
            tv_zixun_name = rootView.findViewById(R.id.tv_zixun_name);
            tv_zixun_source = rootView.findViewById(R.id.tv_zixun_source);
            tv_sale_zixun = rootView.findViewById(R.id.tv_sale_zixun);
            tv_zixun_look_num = rootView.findViewById(R.id.tv_zixun_look_num);
            tv_zixun_read_num = rootView.findViewById(R.id.tv_zixun_read_num);
        }

    }
}
