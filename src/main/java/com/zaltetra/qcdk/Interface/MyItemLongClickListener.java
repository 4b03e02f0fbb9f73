/*
 * Callback receiving the long-pressed view and its list position.
 */
package com.zaltetra.qcdk.Interface;

import android.view.View;

public interface MyItemLongClickListener {

    void onItemLongClick(View v, int pos);
}
