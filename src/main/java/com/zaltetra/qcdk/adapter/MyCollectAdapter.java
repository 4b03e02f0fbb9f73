/*
 * Fills course-favourite rows with a cover image, name, learner count and description from the
 * record at each position, reusing inflated rows through a ViewHolder stored in the view tag. A
 * listener can be set through setOnCancelAttentionInterface, but getView attaches no click handler
 * of its own.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.CollectBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

/**
 * 类介绍:课程收藏
 */
public class MyCollectAdapter extends DefaultBaseAdapter<CollectBean.DataBeanX.DataBean> {


    public MyCollectAdapter(Context context, List<CollectBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    public MyCollectAdapter(List<CollectBean.DataBeanX.DataBean> datas) {
        super(datas);
    }

    private OnCancelAttentionInterface onCancelAttentionInterface;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh=null;
        if(convertView==null){
            //没有缓存view 加载item对应的布局
            convertView=View.inflate(context, R.layout.item_listview_collect,null);
            vh=new ViewHolder(convertView);
            //标记
            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
        // The image shape settings are reapplied on every bind; the radius is 2dp converted to
        // pixels for the current screen density by DensityUtil.dip2px.
        vh.iv_collect.setType(1);
        vh.iv_collect.setRoundRadius(DensityUtil.dip2px(context,2));
        final CollectBean.DataBeanX.DataBean bean = datas.get(position);
        ImageLoaderUtil.loadImg(vh.iv_collect,bean.getCollect_image());
        vh.tv_collect_goodname.setText(bean.getCollect_name());
       // The subscriber count is joined with the "人在学" suffix, so a count of 12 shows as "12人在学".
       vh.tv_learn_num.setText(bean.getSubscribe_num()+"人在学");
        vh.tv_desc_collect.setText(bean.getGoods_desc());

        return convertView;
    }

    public void setOnCancelAttentionInterface(OnCancelAttentionInterface onCancelAttentionInterface) {
        this.onCancelAttentionInterface = onCancelAttentionInterface;
    }

    /**
     * Holds the four child views found once per inflated row so later binds skip findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_collect;
        public TextView tv_learn_num;
        public TextView tv_collect_goodname;
        public TextView tv_desc_collect;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_collect = (CircleImageView) rootView.findViewById(R.id.iv_collect);
            this.tv_learn_num = (TextView) rootView.findViewById(R.id.tv_learn_num);
            this.tv_collect_goodname = (TextView) rootView.findViewById(R.id.tv_collect_goodname);
            this.tv_desc_collect = (TextView) rootView.findViewById(R.id.tv_desc_collect);
        }

    }
    /**
     * Same shape as the callback in MyAttentionAdapter but declared separately, so the two
     * listener types are not interchangeable.
     */
    public interface OnCancelAttentionInterface {
        void cancleAttention(int position);
    }
}
