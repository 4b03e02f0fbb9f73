/*
 * Base for list and grid adapters over a List: count, item lookup and position-as-id come from the
 * list, leaving view building to subclasses.
 */
package com.zaltetra.qcdk.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView 适配器基类，子类只写 getView
 */
public abstract class DefaultBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> datas;

    public DefaultBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    /**
     * Leaves context null.
     */
    public DefaultBaseAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
