/*
 * Stand-in for QCloud core's QCloudLifecycleCredentials (com.tencent.qcloud:qcloud-foundation, not
 * served by Maven Central): credentials with a validity period, returned by fetchNewCredentials.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
}
