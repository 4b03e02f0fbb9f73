/*
 * Stand-in for QCloud core's QCloudCredentialProvider (com.tencent.qcloud:qcloud-foundation, not served
 * by Maven Central): what CosXmlService asks for credentials before it uploads.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface QCloudCredentialProvider {
    QCloudLifecycleCredentials getCredentials() throws QCloudClientException;
}
