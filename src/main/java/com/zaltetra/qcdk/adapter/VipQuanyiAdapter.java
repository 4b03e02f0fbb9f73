/*
 * Fills a grid from parallel arrays, one cell per title with its icon and an optional description.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;

/**
 * 会员权益宫格：图标 + 名称（+ 说明，可为 null）
 */
public class VipQuanyiAdapter extends BaseAdapter {

    private String[] titles;
    private int[] imageIds;
    private String[] descs;
    private Context context;

    public VipQuanyiAdapter(String[] titles, int[] imageIds, String[] descs, Context context) {
        this.titles = titles;
        this.imageIds = imageIds;
        this.descs = descs;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from titles, so imageIds must be at least this long.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gridview_vip_quanyi, null);
        }
        ImageView iv_quanyi = (ImageView) convertView.findViewById(R.id.iv_quanyi);
        TextView tv_quanyi = (TextView) convertView.findViewById(R.id.tv_quanyi);
        TextView tv_quanyi_desc = (TextView) convertView.findViewById(R.id.tv_quanyi_desc);
        iv_quanyi.setImageResource(imageIds[position]);
        tv_quanyi.setText(titles[position]);
        // Cells past the end of descs, or every cell when descs is null, hide the description; for
        // example, 4 titles with 2 descs hide it in cells 2 and 3.
        if (descs != null && position < descs.length) {
            tv_quanyi_desc.setVisibility(View.VISIBLE);
            tv_quanyi_desc.setText(descs[position]);
        } else {
            tv_quanyi_desc.setVisibility(View.GONE);
        }
        return convertView;
    }
}
