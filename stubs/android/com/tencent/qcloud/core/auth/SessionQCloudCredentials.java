/*
 * Stand-in for QCloud core's SessionQCloudCredentials (com.tencent.qcloud:qcloud-foundation, not served
 * by Maven Central): the temporary key (secret id, secret key, session token) and its validity period
 * (start and expiry time) that the app gets from its api/my/signature call.
 */
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {

    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long beginTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long beginTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.beginTime = beginTime;
        this.expiredTime = expiredTime;
    }
}
