/*
 * Splits a BaseQuickAdapter's convert step into two abstract steps, data binding and then event
 * setup, and gives each a position based on the data list.
 */
package com.zaltetra.qcdk.adapter.myadapter;

import android.support.annotation.Nullable;

import java.util.List;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

/**
 * RecyclerView 通用适配器：setViewData 绑定数据，setEvent 设置点击
 */
public abstract class CommentAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public CommentAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Subtracts the header rows so the position indexes the data; for example, with one
        // header, layout position 3 gives 2.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        setViewData(helper, item, position);
        setEvent(helper, item, position);
    }

    public abstract void setViewData(BaseViewHolder baseViewHolder, T item, int position);

    public abstract void setEvent(BaseViewHolder baseViewHolder, T item, int position);
}
