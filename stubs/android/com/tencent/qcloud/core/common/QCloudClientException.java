/*
 * Stand-in for QCloud core's QCloudClientException (com.tencent.qcloud:qcloud-foundation, not served
 * by Maven Central): thrown by a credential provider that cannot get credentials.
 */
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {

    public QCloudClientException(String message) {
        super(message);
    }
}
