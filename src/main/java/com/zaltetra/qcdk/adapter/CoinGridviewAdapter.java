/*
 * Shows a grid of coin amount strings in which only the cell at lastPosition is drawn with the
 * selected background and main_color text. After setLastPosition, the grid's data must be marked
 * changed (for example with notifyDataSetChanged) before visible cells are rebound with the new
 * selection.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;

import java.util.List;

public class CoinGridviewAdapter extends DefaultBaseAdapter<String> {
    /**
     * Starts at -1, which matches no position, so no cell is selected until setLastPosition is
     * called.
     */
    public int lastPosition = -1;
    /**
     * The constructors set these fields (context falls back to the parent's), and getView reads them.
     */
    private List<String> datas;
    private Context context;

    public CoinGridviewAdapter(Context context, List<String> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    public CoinGridviewAdapter(List<String> datas) {
        super(datas);
        this.datas = datas;
    }


    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The list-only constructor leaves context null, so the first bind takes it from the
        // parent view and keeps it.
        if (context == null) {
            context = parent.getContext();
        }
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_gridview_coin, null);
            holder.tv_content_coin_num = (TextView) convertView.findViewById(R.id.tv_content_coin_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String s = datas.get(position);
        holder.tv_content_coin_num.setText(s);
        // Example: after setLastPosition(3), cell 3 gets shape_coin_select and main_color. Every
        // other cell, including a recycled row that was selected before, is reset to
        // shape_coin_nomal and gray_text.
        if (lastPosition == position) {
            holder.tv_content_coin_num.setBackgroundResource(R.drawable.shape_coin_select);
            holder.tv_content_coin_num.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.tv_content_coin_num.setBackgroundResource(R.drawable.shape_coin_nomal);
            holder.tv_content_coin_num.setTextColor(context.getResources().getColor(R.color.gray_text));
        }

        return convertView;
    }


    public static class ViewHolder {
        public TextView tv_content_coin_num;

    }
}
