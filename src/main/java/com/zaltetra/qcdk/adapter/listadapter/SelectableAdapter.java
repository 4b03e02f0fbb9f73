/*
 * Adds single or multi selection to MyCommonAdapter by keeping the selected items in a list and
 * redrawing every row after each change, so subclasses can call isSelect while binding. It passes
 * itself to each new ViewHolder as the click callback and leaves onClickBack to subclasses.
 */
package com.zaltetra.qcdk.adapter.listadapter;

import android.content.Context;
import android.view.View;

import com.zaltetra.qcdk.adapter.myadapter.IAdapterClickBack;
import com.zaltetra.qcdk.adapter.myadapter.MyCommonAdapter;
import com.zaltetra.qcdk.adapter.myadapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<T> extends MyCommonAdapter<T> implements IAdapterClickBack {

    public enum ESelectMode {
        SINGLE,
        MULTI
    }

    private List<T> mSelectedList = new ArrayList<>();
    private ESelectMode mESelectMode;

    public SelectableAdapter(Context context, int layoutId, List<T> dataList, ESelectMode SelectMode) {
        super(context, layoutId, dataList);

        mESelectMode = SelectMode;
    }

    @Override
    protected ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(SelectableAdapter.this, convertView);
    }

    /**
     * SINGLE replaces the whole selection with the item, while MULTI toggles it, so selecting A,
     * then B, then A leaves [B]. Items are matched with equals.
     */
    public void doSelect(T data) {
        switch (mESelectMode) {
            case SINGLE:
                mSelectedList.clear();
                mSelectedList.add(data);
                break;
            case MULTI:
                if (!mSelectedList.contains(data)) {
                    mSelectedList.add(data);
                } else {
                    mSelectedList.remove(data);
                }
                break;
            default:
                break;
        }

        notifyDataSetChanged();
    }

    public List<T> getSelectedList() {
        return mSelectedList;
    }

    /**
     * Returns the first selected item, which in SINGLE mode is the only one, or null when nothing
     * is selected.
     */
    public T getSelect() {
        return !mSelectedList.isEmpty() ? mSelectedList.get(0) :  null;
    }

    public boolean isSelect(T data) {
        return mSelectedList.contains(data);
    }

    /**
     * An out-of-range position yields a null item, which counts as selected only if null was
     * passed to doSelect.
     */
    public boolean isSelect(int position) {
        return mSelectedList.contains(getItem(position));
    }

    @Override
    public void update(List picBitmapList) {
        super.update(picBitmapList);
    }

}
