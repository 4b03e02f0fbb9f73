/*
 * Binds news (资讯) items from the shared datas list into list rows that the list recycles. getView
 * inflates item_listview_my_zixun only when no row is handed back, and stores a ViewHolder of
 * looked-up child views as the row's tag. It then fills the title, origin, counts and image from
 * the item at that position. addContastData swaps one item in place and calls notifyDataSetChanged
 * so the visible rows are bound again.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.ZiXunListBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

/**
 * 资讯列表适配器
 */
public class MyZiXunAdapter extends DefaultBaseAdapter<ZiXunListBean.DataBeanX.DataBean> {

    public MyZiXunAdapter(Context context, List<ZiXunListBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    public MyZiXunAdapter(List<ZiXunListBean.DataBeanX.DataBean> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_my_zixun, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The corner style is applied on every bind, to new and recycled rows alike: type 1 with a
        // radius of 2 dp, converted to pixels for the screen density.
        holder.iv_collect.setType(1);//设置圆角
        holder.iv_collect.setRoundRadius(DensityUtil.dip2px(context,2));//设置圆角大小

        // When the item is null, nothing below runs, so a recycled row keeps the text, image and
        // visibility from its previous bind.
        ZiXunListBean.DataBeanX.DataBean ziXunBean = datas.get(position);
        if (ziXunBean != null) {
            holder.tv_collect_goodname.setText(ziXunBean.getTitle());
            // The origin is prefixed with "#". A null origin would show "#null", but the empty
            // check below hides this view in that case.
            holder.tv_sale_zixun.setText("#" + ziXunBean.getOrigin());
            holder.tv_zixun_read_num.setText(ziXunBean.getEvaluate_count());
            holder.tv_zixun_look_num.setText(ziXunBean.getScan_count());

            ImageLoaderUtil.loadImg(holder.iv_collect,ziXunBean.getArticle_image());

            // Visibility is set in both branches because a recycled row may still carry GONE or
            // VISIBLE from an earlier item. An empty or null origin hides the origin block, its
            // label and the origin text together.
            if (TextUtils.isEmpty(ziXunBean.getOrigin())){
                holder.ll_zixun_orgin.setVisibility(View.GONE);
                holder.tv_zixun_source.setVisibility(View.GONE);
                holder.tv_sale_zixun.setVisibility(View.GONE);

            }else {
                holder.ll_zixun_orgin.setVisibility(View.VISIBLE);
                holder.tv_zixun_source.setVisibility(View.VISIBLE);
                holder.tv_sale_zixun.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * 替换资讯列表中指定位置的数据
     * @param position  位置索引
     * @param ziXunBean 资讯bean
     */
    public void addContastData(int position,ZiXunListBean.DataBeanX.DataBean ziXunBean){
        if (ziXunBean == null){
            throw new IllegalArgumentException("资讯数据为空!");
        }
        // Replaces rather than inserts, so the list size stays the same and position must already
        // be an index in datas. A null item is rejected before the list is touched.
        datas.set(position,ziXunBean);
        notifyDataSetChanged();
    }

    /**
     * Finds each child view once by id, so binding a recycled row needs no further findViewById
     * calls.
     */
    public static class ViewHolder {
        public View rootView;
        public  CircleImageView iv_collect;
        public  TextView tv_collect_goodname;
        public  TextView tv_zixun_look_num;
        public TextView tv_zixun_read_num;
        public TextView tv_zixun_source;
        public TextView tv_sale_zixun;
        public LinearLayout ll_zixun_orgin;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_collect =  (CircleImageView)rootView.findViewById(R.id.iv_collect);
            this.tv_collect_goodname =  (TextView) rootView.findViewById(R.id.tv_collect_goodname);
            this.tv_zixun_look_num =  (TextView) rootView.findViewById(R.id.tv_zixun_look_num);
            this.tv_zixun_read_num =  (TextView) rootView.findViewById(R.id.tv_zixun_read_num);
            this.tv_zixun_source = (TextView) rootView.findViewById(R.id.tv_zixun_source);
            this.tv_sale_zixun =  (TextView) rootView.findViewById(R.id.tv_sale_zixun);
            this.ll_zixun_orgin =  (LinearLayout) rootView.findViewById(R.id.ll_zixun_orgin);

        }

    }
}
