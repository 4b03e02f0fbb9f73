/*
 * Shows VIP spread records from SpreadLessonBean in rows of R.layout.item_listview_spread_vip.
 * getView binds the purchase time, the buyer, the reward amount and the settlement state from
 * datas.get(position). Rows are recycled through a ViewHolder kept as the view tag, so each bind
 * must rewrite every field it uses.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.SpreadLessonBean;

import java.util.List;

public class SpreadVipRecordAdapter extends DefaultBaseAdapter<SpreadLessonBean.DataBeanX.DataBean>{
    public SpreadVipRecordAdapter(List<SpreadLessonBean.DataBeanX.DataBean> datas) {
        super(datas);
    }

    public SpreadVipRecordAdapter(Context context, List<SpreadLessonBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }
    /**
     * Finds the row's child views once, when the row is inflated.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_vip_biaoshi;
        public TextView tv_vip_share;
        public TextView tv_income_statues;
        public TextView tv_jingli;
        public TextView tv_price_spread_income;
        public TextView tv_time_buy;
        public TextView tv_buy_people;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_vip_biaoshi = (ImageView) rootView.findViewById(R.id.iv_vip_biaoshi);
            this.tv_vip_share = (TextView) rootView.findViewById(R.id.tv_vip_share);
            this.tv_time_buy = (TextView) rootView.findViewById(R.id.tv_time_buy);
            this.tv_buy_people = (TextView) rootView.findViewById(R.id.tv_buy_people);
            this.tv_income_statues = (TextView) rootView.findViewById(R.id.tv_income_statues);
            this.tv_jingli = (TextView) rootView.findViewById(R.id.tv_jingli);
            this.tv_price_spread_income = (TextView) rootView.findViewById(R.id.tv_price_spread_income);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh ;
        // No recycled row is offered, so one is inflated and given its holder as the tag; a later
        // call reads that tag back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_spread_vip,null);
            vh = new ViewHolder(convertView);
            convertView .setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //数据处理
        SpreadLessonBean.DataBeanX.DataBean dataBean = datas.get(position);
        String created_at =dataBean.getCreated_at();
        // The date is rebuilt from the first three hyphen-separated parts joined by dots, so x-y-z
        // becomes x.y.z. Fewer than three parts make split[2] throw
        // ArrayIndexOutOfBoundsException.
        String[] split = created_at.split("-");
        vh.tv_time_buy.setText(split[0]+"."+split[1]+"."+split[2]);
        // For example a rebate price of 5 is shown as ¥5.
        vh.tv_price_spread_income.setText("¥"+dataBean.getRebate_price());
        vh.tv_buy_people.setText("购买人："+dataBean.getBuy_member_name());
        // Only "1" is treated as settled: grey 已结算 with 奖励. Anything else shows 待结算 in the main
        // colour with 预计奖励. Both branches set all three properties because rows are reused.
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
