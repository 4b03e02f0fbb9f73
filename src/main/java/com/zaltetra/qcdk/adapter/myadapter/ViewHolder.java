/*
 * Caches child views by id for one list row and can pass row clicks back with the row's current
 * position.
 */
package com.zaltetra.qcdk.adapter.myadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * MyCommonAdapter 的行缓存：创建时把自己存为 convertView 的 tag
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    public ViewHolder(final IAdapterClickBack clickBack, View convertView) {
        mConvertView = convertView;
        // Storing itself as the tag lets the adapter fetch this holder back from a recycled row.
        mConvertView.setTag(this);
        if (clickBack != null) {
            mConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mPosition when the click happens, so setPosition must be called on
                    // every bind or clicks report an old row.
                    clickBack.onClickBack(v, mPosition, ViewHolder.this);
                }
            });
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id caches null, so it is looked up again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }
}
