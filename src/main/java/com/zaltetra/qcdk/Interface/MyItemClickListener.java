/*
 * Callback receiving the clicked view and its list position.
 */
package com.zaltetra.qcdk.Interface;

import android.view.View;

public interface MyItemClickListener {

    void onItemClick(View v, int pos);

}
