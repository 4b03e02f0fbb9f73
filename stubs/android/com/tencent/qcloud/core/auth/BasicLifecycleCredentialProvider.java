/*
 * Stand-in for QCloud core's BasicLifecycleCredentialProvider (com.tencent.qcloud:qcloud-foundation,
 * not served by Maven Central): the callers subclass it and return their temporary key from
 * fetchNewCredentials(), which getCredentials() calls when the service needs credentials.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {

    @Override
    public QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        QCloudLifecycleCredentials credentials = fetchNewCredentials();
        if (credentials == null) {
            throw new QCloudClientException("fetch credentials error happens");
        }
        return credentials;
    }

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;
}
