/*
 * Shows category names in a grid with one highlighted cell, at lastPosition, drawn in one of two
 * styles chosen by flag. Every bind fills both text views and uses flag only to decide which one
 * is visible. As a result, changing flag or lastPosition and then calling notifyDataSetChanged
 * restyles every visible row. The adapter keeps its own references to the list and the context.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.CategoryBean;

import java.util.List;

public class AreaListAdapter extends DefaultBaseAdapter<CategoryBean> {
    /**
     * Position of the highlighted cell. It starts at 0, so the first category is highlighted until
     * setLastPosition is called.
     */
    public  int lastPosition = 0;
    /**
     * 0 selects the tv_category style; any other value selects the tv_category_ask_problem style.
     */
    public  int flag = 0;
    /**
     * Set by the constructors (context falls back to the parent view's), and getView reads them.
     */
    private List<CategoryBean> datas;
    private Context context;

    public AreaListAdapter(Context context, List<CategoryBean> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    public AreaListAdapter(List<CategoryBean> datas) {
        super(datas);
        this.datas = datas;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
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
        // parent view and keeps it for later rows.
        if (context == null) {
            context = parent.getContext();
        }
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_gridview_area, null);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category_problem);
            holder.tv_category_ask_problem = (TextView) convertView.findViewById(R.id.tv_category_ask_problem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CategoryBean categoryBean = datas.get(position);
        // Class names are trimmed before display, so any leading or trailing spaces never show.
        // The name must be non-null.
        holder.tv_category.setText(categoryBean.getClass_name().trim());
        holder.tv_category_ask_problem.setText(categoryBean.getClass_name().trim());

        if (flag == 0) {
            holder.tv_category.setVisibility(View.VISIBLE);
            holder.tv_category_ask_problem.setVisibility(View.GONE);
            // Example: with lastPosition 2, only the cell at position 2 gets the undefault
            // background and white text. Every other cell, including a recycled row that was
            // highlighted before, is reset to the default background and gray text.
            if (getLastPosition() == position) {
                holder.tv_category.setBackgroundResource(R.drawable.classification_content_undefault_bg);
                holder.tv_category.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.tv_category.setBackgroundResource(R.drawable.classification_content_default_bg);
                holder.tv_category.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            }
        } else {
            holder.tv_category.setVisibility(View.GONE);
            holder.tv_category_ask_problem.setVisibility(View.VISIBLE);
            if (getLastPosition() == position) {
                holder.tv_category_ask_problem.setBackgroundResource(R.drawable.shape_ask_area_select);
                holder.tv_category_ask_problem.setTextColor(context.getResources().getColor(R.color.gray_text));
                // In this style the selected cell differs only by its background and bold
                // typeface; the text color is gray_text either way.
                holder.tv_category_ask_problem.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                holder.tv_category_ask_problem.setBackgroundResource(R.drawable.shape_ask_area_nomal);
                holder.tv_category_ask_problem.setTextColor(context.getResources().getColor(R.color.gray_text));
                holder.tv_category_ask_problem.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }
        return convertView;
    }

    /**
     * Delegates straight to the superclass and adds nothing.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    public static class ViewHolder {
        public TextView tv_category;
        public TextView tv_category_ask_problem;

    }
}
