/*
 * Callback receiving a clicked view, its row position and that row's holder.
 */
package com.zaltetra.qcdk.adapter.myadapter;

import android.view.View;

public interface IAdapterClickBack {
    public void onClickBack(View v, int position, ViewHolder holder);

}
