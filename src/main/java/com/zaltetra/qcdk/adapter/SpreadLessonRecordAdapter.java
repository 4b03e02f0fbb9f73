/*
 * Shows course spread records from SpreadLessonBean in rows of
 * R.layout.item_listview_spread_record. Each row shows a group cover and name, a purchase time, a
 * buyer, a purchase price, a reward amount and a settlement state. getView recycles rows through a
 * tagged ViewHolder and rewrites every text on each call, including the settlement label and
 * colour chosen from getIs_settled.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.SpreadLessonBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class SpreadLessonRecordAdapter extends DefaultBaseAdapter<SpreadLessonBean.DataBeanX.DataBean>{
    public SpreadLessonRecordAdapter(List<SpreadLessonBean.DataBeanX.DataBean> datas) {
        super(datas);
    }

    public SpreadLessonRecordAdapter(Context context, List<SpreadLessonBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }
    /**
     * Holds the eight child views found once per inflated row.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_banner_img;
        public TextView tv_income_statues;
        public TextView tv_title_record;
        public TextView tv_price_spread;
        public TextView tv_jingli;
        public TextView tv_price_spread_income;
        public TextView tv_buy_time;
        public TextView tv_buy_people;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_banner_img = (CircleImageView) rootView.findViewById(R.id.iv_banner_img);
            this.tv_income_statues = (TextView) rootView.findViewById(R.id.tv_income_statues);
            this.tv_title_record = (TextView) rootView.findViewById(R.id.tv_title_record);
            this.tv_price_spread = (TextView) rootView.findViewById(R.id.tv_price_spread);
            this.tv_jingli = (TextView) rootView.findViewById(R.id.tv_jingli);
            this.tv_price_spread_income = (TextView) rootView.findViewById(R.id.tv_price_spread_income);
            this.tv_buy_time = (TextView) rootView.findViewById(R.id.tv_buy_time);
            this.tv_buy_people = (TextView) rootView.findViewById(R.id.tv_buy_people);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh ;
        // A row is inflated only when no recycled view is given; the holder is stored as its tag
        // for later casts.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_spread_record,null);
            vh = new ViewHolder(convertView);
            convertView .setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The image shape is reapplied on every bind, whether the row is fresh or recycled.
        vh.iv_banner_img.setType(1);
        vh.iv_banner_img.setRoundRadius(DensityUtil.dip2px(context,2));
        //数据处理
        SpreadLessonBean.DataBeanX.DataBean dataBean = datas.get(position);
        ImageLoaderUtil.loadImg(vh.iv_banner_img,dataBean.getGroup_cover());
        vh.tv_title_record.setText(dataBean.getGroup_name());
        String created_at = dataBean.getCreated_at();
        // created_at is split on hyphens and its first three parts are joined with dots, so x-y-z
        // shows as x.y.z. Extra parts are dropped, and with fewer than three parts split[2] throws
        // ArrayIndexOutOfBoundsException.
        String[] split = created_at.split("-");
        vh.tv_buy_time.setText(split[0]+"."+split[1]+"."+split[2]);
        // Each amount gets a ¥ prefix, so a rebate price of 5 shows as ¥5.
        vh.tv_price_spread_income.setText("¥"+dataBean.getRebate_price());
        vh.tv_buy_people.setText("购买人："+dataBean.getBuy_member_name());
        vh.tv_price_spread.setText("购买价：¥"+dataBean.getPrice());
        //是否结算
        if(dataBean.getIs_settled().equals("1")){
            vh.tv_income_statues.setText("已结算");
            vh.tv_income_statues.setTextColor(context.getResources().getColor(R.color.gray_text));
            vh.tv_jingli.setText("奖励");
        }else{
            vh.tv_income_statues.setText("待结算");
            vh.tv_income_statues.setTextColor(context.getResources().getColor(R.color.main_color));
            vh.tv_jingli.setText("预计奖励");
        }
        return convertView;
    }
}
