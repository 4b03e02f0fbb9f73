/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml, not served by Maven Central):
 * the object-storage service, replaced by a small local store. Putting an object asks the credential
 * provider for credentials (as the real SDK does before it signs a request), then copies the local
 * file into the store directory under its object key: the System property "qcdk.cos_dir" if set, else
 * the folder "cos" in the app's files dir. The object's URL is base_url + "/cos/" + key when the
 * System property "qcdk.base_url" is set (the API replacement can serve it from there), else the
 * stored file's file: URI.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlService {

    private final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** Stores srcPath under the key cosPath; runs on the caller's (background) thread. */
    public CosXmlResult putObject(String bucket, String cosPath, String srcPath, CosXmlProgressListener progressListener)
            throws CosXmlClientException {
        if (credentialProvider == null) {
            throw new CosXmlClientException("credentialProvider is null");
        }
        try {
            credentialProvider.getCredentials();
        } catch (QCloudClientException e) {
            throw new CosXmlClientException(e.getMessage(), e);
        }
        File src = srcPath == null ? null : new File(srcPath);
        if (src == null || !src.isFile()) {
            throw new CosXmlClientException("upload file does not exist: " + srcPath);
        }
        String key = cosPath == null ? "" : cosPath;
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        if (key.isEmpty() || key.contains("..")) {
            throw new CosXmlClientException("invalid cosPath: " + cosPath);
        }
        String dirSetting = System.getProperty("qcdk.cos_dir");
        File dir = dirSetting != null && !dirSetting.isEmpty() ? new File(dirSetting) : new File(context.getFilesDir(), "cos");
        File dest = new File(dir, key);
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new CosXmlClientException("cannot create " + parent);
        }
        long total = src.length();
        long done = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (progressListener != null) {
                    progressListener.onProgress(done, total);
                }
            }
        } catch (IOException e) {
            throw new CosXmlClientException("upload failed: " + e.getMessage(), e);
        }
        if (total == 0 && progressListener != null) {
            progressListener.onProgress(0, 0);
        }
        CosXmlResult result = new CosXmlResult();
        result.httpCode = 200;
        result.httpMessage = "OK";
        String baseUrl = System.getProperty("qcdk.base_url");
        if (baseUrl != null && !baseUrl.isEmpty()) {
            while (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            result.accessUrl = baseUrl + "/cos/" + key;
        } else {
            result.accessUrl = dest.toURI().toString();
        }
        return result;
    }
}
