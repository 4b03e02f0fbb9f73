/*
 * Lets a hosting dialog close itself when Back is pressed while the soft keyboard is up: a caller
 * registers EdittextDiMiss, and onKeyPreIme catches Back before the input method handles it.
 */
package com.zaltetra.qcdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 评论弹框里的输入框：软键盘弹出时按返回键，通过 EdittextDiMiss.toDismiss() 让调用方关掉弹框。
 */
public class MyEditText extends EditText {

    public interface EdittextDiMiss {
        void toDismiss();
    }

    /**
     * Null until setEdittextDiMiss is called; while it is null, Back keeps its default handling.
     */
    private EdittextDiMiss edittextDiMiss;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEdittextDiMiss(EdittextDiMiss edittextDiMiss) {
        this.edittextDiMiss = edittextDiMiss;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both the down and up events of Back are consumed so neither reaches the input method,
        // but toDismiss runs only on the up event, so once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && edittextDiMiss != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                edittextDiMiss.toDismiss();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
