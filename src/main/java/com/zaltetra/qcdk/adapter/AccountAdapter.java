/*
 * Binds each account record from the inherited datas list into an item_listview_account row.
 * getView takes a recycled row's ViewHolder from its tag, or inflates a new row and stores one
 * there. It then fills the type label, time, note and buyer text for every record. Finally it
 * branches on the record's type string to pick the icon, the price colour and which optional texts
 * are visible. Only type "2" shows the buyer line, and only the three spread types can show the
 * bracketed settle text.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.AccountBean;

import java.util.List;

/**
 * Items are AccountBean.DataBeanX.DataBean records. The context and datas fields used in getView
 * are not declared here and come from DefaultBaseAdapter.
 */
public class AccountAdapter extends DefaultBaseAdapter<AccountBean.DataBeanX.DataBean> {

    public AccountAdapter(Context context, List<AccountBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    /**
     * Takes only the list, but getView still reads the inherited context field to inflate rows and
     * to resolve colours.
     */
    public AccountAdapter(List<AccountBean.DataBeanX.DataBean > datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A null convertView means there is no row to recycle. The layout is inflated once and its
        // ViewHolder is kept as the tag, so later calls with this view read the holder back
        // instead of repeating the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_account, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final AccountBean.DataBeanX.DataBean dataBean = datas.get(position);
        // type must be non-null, because every branch below calls type.equals on it.
        String type = dataBean.getType();
        String settle = dataBean.getSettle();
        // The settle text is always written wrapped in parentheses. A null settle becomes "(null)"
        // through string concatenation, but it stays hidden unless a spread branch finds settle
        // non-empty.
        vh.tv_month_shouyi.setText("("+settle+")");

        vh.tv_account_type.setText(dataBean.getType_str());
        vh.tv_account_time.setText(dataBean.getCreated_at());
        vh.tv_account_desc.setText(dataBean.getNote());
        // The buyer text is set for every record, but only the type "2" branch makes it visible.
        vh.tv_account_person.setText("购买人："+dataBean.getFrom_member_name());

        // Every branch sets the same six things: settle visibility, note visibility, icon, price
        // text, price colour and buyer visibility. This is needed because a recycled row still
        // holds the previous record's values. A type matching none of these strings sets none of
        // them.
        if (type.equals("1")) {//充值
            vh.tv_month_shouyi.setVisibility(View.GONE);

            // The note is shown only when it is non-empty. GONE is used rather than INVISIBLE, so
            // a blank note takes no space in the row.
            if (TextUtils.isEmpty(dataBean.getNote())) {
                vh.tv_account_desc.setVisibility(View.GONE);
            } else {
                vh.tv_account_desc.setVisibility(View.VISIBLE);
            }
            vh.iv_type_account.setImageResource(R.drawable.recharge_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.main_color));
            vh.tv_account_person.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            vh.tv_month_shouyi.setVisibility(View.GONE);
            if (TextUtils.isEmpty(dataBean.getNote())) {
                vh.tv_account_desc.setVisibility(View.GONE);
            } else {
                vh.tv_account_desc.setVisibility(View.VISIBLE);
            }
            vh.iv_type_account.setImageResource(R.drawable.expand_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.main_color));
            vh.tv_account_person.setVisibility(View.VISIBLE);
        } else if (type.equals("3")) {//购买
            vh.tv_month_shouyi.setVisibility(View.GONE);
            if (TextUtils.isEmpty(dataBean.getNote())) {
                vh.tv_account_desc.setVisibility(View.GONE);
            } else {
                vh.tv_account_desc.setVisibility(View.VISIBLE);
            }
            vh.iv_type_account.setImageResource(R.drawable.buy_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            // Types "3", "4", "5", withdraw and problem colour the price with red_point. All other
            // branches use main_color.
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.red_point));
            vh.tv_account_person.setVisibility(View.GONE);
        } else if (type.equals("4")) {//购买vip
            vh.tv_month_shouyi.setVisibility(View.GONE);
             // Type "4" hides the note even when one is present.
             vh.tv_account_desc.setVisibility(View.GONE);

            vh.iv_type_account.setImageResource(R.drawable.vip_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.red_point));
            vh.tv_account_person.setVisibility(View.GONE);
        } else if (type.equals("sell")) {//被购买
            vh.tv_month_shouyi.setVisibility(View.GONE);
            if (TextUtils.isEmpty(dataBean.getNote())) {
                vh.tv_account_desc.setVisibility(View.GONE);
            } else {
                vh.tv_account_desc.setVisibility(View.VISIBLE);
            }
            vh.iv_type_account.setImageResource(R.drawable.sale_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.main_color));
            vh.tv_account_person.setVisibility(View.GONE);
        } else if (type.equals("withdraw")) {//提现
            // The withdraw, "5", answer and problem branches always hide the note, whatever its
            // content.
            vh.tv_month_shouyi.setVisibility(View.GONE);
            vh.tv_account_desc.setVisibility(View.GONE);
            vh.iv_type_account.setImageResource(R.drawable.tixian_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.red_point));
            vh.tv_account_person.setVisibility(View.GONE);
        } else if (type.equals("5")) {//问问
            vh.tv_month_shouyi.setVisibility(View.GONE);
            vh.tv_account_desc.setVisibility(View.GONE);
            vh.iv_type_account.setImageResource(R.drawable.tw_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.red_point));
            vh.tv_account_person.setVisibility(View.GONE);
        } else if (type.equals("7")) {//充值
            vh.tv_month_shouyi.setVisibility(View.GONE);
            if(TextUtils.isEmpty(dataBean.getNote())){
                vh.tv_account_desc.setVisibility(View.GONE);
            }else {
                vh.tv_account_desc.setVisibility(View.VISIBLE);
            }
            vh.iv_type_account.setImageResource(R.drawable.recharge_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.main_color));
            vh.tv_account_person.setVisibility(View.GONE);
        }else if(type.equals("answer")){//答疑
            vh.tv_month_shouyi.setVisibility(View.GONE);
            vh.tv_account_desc.setVisibility(View.GONE);
            vh.iv_type_account.setImageResource(R.drawable.dayi_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.main_color));
            vh.tv_account_person.setVisibility(View.GONE);
        }else if(type.equals("spread_vip")){ //会员推广收益
            // The three spread branches are the only ones that can show the settle text, and only
            // when settle is non-empty. For example, settle "" hides it and settle "x" shows
            // "(x)".
            if(TextUtils.isEmpty(settle)){
                vh.tv_month_shouyi.setVisibility(View.GONE);
            }else {
                vh.tv_month_shouyi.setVisibility(View.VISIBLE);
            }
            vh.tv_account_desc.setVisibility(View.GONE);
            vh.iv_type_account.setImageResource(R.drawable.vip_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.main_color));
            vh.tv_account_person.setVisibility(View.GONE);
        }else if(type.equals("spread_lesson")){ //讲堂推广收益
            if(TextUtils.isEmpty(settle)){
                vh.tv_month_shouyi.setVisibility(View.GONE);
            }else {
                vh.tv_month_shouyi.setVisibility(View.VISIBLE);
            }
            vh.tv_account_desc.setVisibility(View.GONE);
            vh.iv_type_account.setImageResource(R.drawable.expand_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.main_color));
            vh.tv_account_person.setVisibility(View.GONE);
        }else if(type.equals("problem")){ //问问扣款
            vh.tv_month_shouyi.setVisibility(View.GONE);
            vh.tv_account_desc.setVisibility(View.GONE);
            vh.iv_type_account.setImageResource(R.drawable.tw_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.red_point));
            vh.tv_account_person.setVisibility(View.GONE);
        }else if(type.equals("answer_timeout")){ //回答超时
            vh.tv_month_shouyi.setVisibility(View.GONE);
            if (TextUtils.isEmpty(dataBean.getNote())) {
                vh.tv_account_desc.setVisibility(View.GONE);
            } else {
                vh.tv_account_desc.setVisibility(View.VISIBLE);
            }
            vh.iv_type_account.setImageResource(R.drawable.recharge_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.main_color));
            vh.tv_account_person.setVisibility(View.GONE);

        }else if(type.equals("spread_lesson_settle")){ //讲堂结算收益
            if(TextUtils.isEmpty(settle)){
                vh.tv_month_shouyi.setVisibility(View.GONE);
            }else {
                vh.tv_month_shouyi.setVisibility(View.VISIBLE);
            }
            vh.tv_account_desc.setVisibility(View.GONE);
            vh.iv_type_account.setImageResource(R.drawable.expand_record);
            vh.tv_price_account.setText(dataBean.getPrice());
            vh.tv_price_account.setTextColor(context.getResources().getColor(R.color.main_color));
            vh.tv_account_person.setVisibility(View.GONE);
        }


        // The same view object is returned whether it was just inflated or recycled.
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once in the constructor, so that each rebind only
     * assigns values.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_type_account;
        public TextView tv_price_account;
        public TextView tv_account_type;
        public TextView tv_account_desc;
        public TextView tv_account_time;
        public TextView tv_account_person;
        public TextView tv_month_shouyi;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_type_account = (ImageView) rootView.findViewById(R.id.iv_type_account);
            this.tv_price_account = (TextView) rootView.findViewById(R.id.tv_price_account);
            this.tv_account_type = (TextView) rootView.findViewById(R.id.tv_account_type);
            this.tv_account_desc = (TextView) rootView.findViewById(R.id.tv_account_desc);
            this.tv_account_time = (TextView) rootView.findViewById(R.id.tv_account_time);
            this.tv_account_person = (TextView) rootView.findViewById(R.id.tv_account_person);
            this.tv_month_shouyi = (TextView) rootView.findViewById(R.id.tv_month_shouyi);
        }
    }


}
