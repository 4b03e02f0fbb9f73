/*
 * Generic BaseAdapter that keeps its own copy of the items and inflates one layout per row.
 * getView gets a holder from the overridable getViewHolder and runs setEvent once per new view. It
 * then calls setListener and setViewData on every bind, so subclasses write only the binding.
 */
package com.zaltetra.qcdk.adapter.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class MyCommonAdapter<T> extends BaseAdapter {

    /**
     * The caller's items are copied into this list rather than shared, so later edits to the
     * caller's list show only after update is called.
     */
    private List<T> mDataList = new ArrayList<>();
    private int mLayoutId;
    private LayoutInflater mInflater;

    public MyCommonAdapter(Context context, int layoutId, List<T> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }

        mLayoutId = layoutId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing, and setViewData can receive that
        // null.
        if ((position < 0) || (position >= getCount())) {
            return null;
        }

        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected void setEvent(ViewHolder holder, View convertView) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflates against the parent so its layout params apply, with attachToRoot false
            // because the ListView adds the row itself.
            convertView = mInflater.inflate(mLayoutId, parent, false);

            holder = getViewHolder(convertView);
            setEvent(holder, convertView);
        }

        // The position is reset on each bind because a recycled holder still carries the row it
        // last served.
        holder.setPosition(position);

        setListener(holder, convertView);
        setViewData(holder, getItem(position), position);

        return convertView;
    }

    protected ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(null, convertView);
    }

    public abstract void setViewData(ViewHolder holder, T data, int position);

    public abstract void setListener(ViewHolder holder, View convertView);

    /**
     * Replaces all items with the given list, and a null list empties the adapter.
     */
    public void update(List<T> picBitmapList) {
        mDataList.clear();

        if (picBitmapList != null) {
            mDataList.addAll(picBitmapList);
        }

        notifyDataSetChanged();
    }

    public void updateItemView(int posi, ListView listView) {
        int visiblePosition = listView.getFirstVisiblePosition();

        // The child index counts from the first visible row: with row 10 at the top, posi 12 is
        // child 2, and posi 8 gives a negative index and is skipped.
        if ((posi - visiblePosition) >= 0) {
            View view = listView.getChildAt(posi - visiblePosition);
            // the item may lie past the last visible row
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                T item = mDataList.get(posi);

                setViewData(holder, item, posi);
            }
        }
    }

}
