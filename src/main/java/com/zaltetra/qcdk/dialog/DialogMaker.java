/*
 * Keeps at most one progress dialog in a static field: a repeat call for the same visible activity
 * only changes the message, and any other call dismisses the old dialog and shows a new one.
 */
package com.zaltetra.qcdk.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度框，同一时间只显示一个
 */
public class DialogMaker {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (progressDialog != null && progressDialog.getContext() != null
                && progressDialog.isShowing() && progressDialog.getOwnerActivity() == context) {
            progressDialog.setMessage(message);
            return;
        }
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        if (context instanceof Activity) {
            // Only an Activity context sets the owner, so a dialog built from any other context
            // never matches the reuse check.
            progressDialog.setOwnerActivity((Activity) context);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // Outside touches never cancel it; cancelable governs the back key only.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (RuntimeException e) {
            // 所属界面已经销毁
        }
        // Cleared even when dismiss threw, so the next show starts fresh.
        progressDialog = null;
    }
}
