/*
 * Shows favourited news items as rows with a cover image, title, source tag and two counters,
 * reusing inflated rows through a ViewHolder kept in the view tag. getView binds the record at the
 * position and shows or hides the whole source area depending on whether the record has an origin.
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
import com.zaltetra.qcdk.model.MyCollectZixunBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

/**
 * @Description: 資訊展示
 */

public class MyCollectZiXunAdapter extends DefaultBaseAdapter<MyCollectZixunBean.DataBeanX.DataBean> {
    public MyCollectZiXunAdapter(Context context, List<MyCollectZixunBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    public MyCollectZiXunAdapter(List<MyCollectZixunBean.DataBeanX.DataBean> datas) {
        super(datas);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh=null;
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_listview_my_zixun,null);
            vh=new ViewHolder(convertView);
            //標記
            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
        // The rounding setup is reapplied on each bind, with a 2dp radius converted to pixels by
        // DensityUtil.dip2px.
        vh.iv_collect.setType(1);
        vh.iv_collect.setRoundRadius(DensityUtil.dip2px(context,2));
        final MyCollectZixunBean.DataBeanX.DataBean ziXunBean = datas.get(position);
        // For a null entry nothing is bound and the view is returned as it was inflated or last
        // bound.
        if (ziXunBean!=null){
            vh.tv_collect_goodname.setText(ziXunBean.getInfo_title());
            // The origin is prefixed with "#", so "abc" shows as "#abc"; an empty origin still
            // yields "#", but that view is hidden below.
            vh.tv_sale_zixun.setText("#"+ziXunBean.getInfo_origin());
            // The evaluate count goes to the read-count view and the scan count to the look-count
            // view.
            vh.tv_zixun_read_num.setText(ziXunBean.getInfo_evaluate_count());
            vh.tv_zixun_look_num.setText(ziXunBean.getInfo_scan_count());

            ImageLoaderUtil.loadImg(vh.iv_collect,ziXunBean.getInfo_article_image());
            // TextUtils.isEmpty treats null and "" alike, so either one hides the source row, its
            // label and the tag together; all three are set in both branches because a recycled
            // row may carry the opposite state.
            if (TextUtils.isEmpty(ziXunBean.getInfo_origin())) {
                vh.ll_zixun_orgin.setVisibility(View.GONE);
                vh.tv_zixun_source.setVisibility(View.GONE);
                vh.tv_sale_zixun.setVisibility(View.GONE);
            }else {
                vh.ll_zixun_orgin.setVisibility(View.VISIBLE);
                vh.tv_zixun_source.setVisibility(View.VISIBLE);
                vh.tv_sale_zixun.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
    /**
     * Caches the seven child views of the news row so that rebinding avoids repeated findViewById
     * calls.
     */
    public static class ViewHolder  {
        public View rootView;
        public CircleImageView iv_collect;
        public TextView tv_collect_goodname;
        public TextView tv_zixun_look_num;
        public TextView tv_zixun_read_num;
        public TextView tv_zixun_source;
        public TextView tv_sale_zixun;
        public LinearLayout ll_zixun_orgin;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            iv_collect = (CircleImageView) rootView.findViewById(R.id.iv_collect);
            tv_collect_goodname = (TextView) rootView.findViewById(R.id.tv_collect_goodname);
            tv_zixun_look_num = (TextView) rootView.findViewById(R.id.tv_zixun_look_num);
            tv_zixun_read_num = (TextView) rootView.findViewById(R.id.tv_zixun_read_num);
            tv_zixun_source = (TextView) rootView.findViewById(R.id.tv_zixun_source);
            tv_sale_zixun = (TextView) rootView.findViewById(R.id.tv_sale_zixun);
            ll_zixun_orgin = (LinearLayout) rootView.findViewById(R.id.ll_zixun_orgin);
        }
    }

}
