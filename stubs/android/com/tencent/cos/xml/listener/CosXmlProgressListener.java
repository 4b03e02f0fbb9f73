/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml, not served by Maven Central): told how many bytes of an upload are done.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
