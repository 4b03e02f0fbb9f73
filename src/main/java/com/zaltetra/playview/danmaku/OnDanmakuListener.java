/*
 * Callback pair: a validity check and a handler for obtained objects of type T.
 */
package com.zaltetra.playview.danmaku;

public interface OnDanmakuListener<T> {
    boolean isValid();

    void onDataObtain(T obj);
}
