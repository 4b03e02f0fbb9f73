/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml, not served by Maven Central): told each state an upload task enters.
 */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
