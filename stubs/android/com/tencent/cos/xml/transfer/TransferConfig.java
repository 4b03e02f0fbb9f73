/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml, not served by Maven Central): transfer settings, built with TransferConfig.Builder (the callers use the defaults).
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
