/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml, not served by Maven Central):
 * one upload. resume() starts it on a background thread, like the real SDK: the state listener hears
 * WAITING, IN_PROGRESS, then COMPLETED or FAILED; the progress listener hears the bytes copied; the
 * result listener gets onSuccess with the stored object's URL, or onFail with a
 * CosXmlClientException (e.g. the local file is missing). All callbacks come on that background
 * thread, so callers post to the UI themselves.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public class COSXMLUploadTask {

    private final CosXmlService service;
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;
    private boolean started;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    /** 启动上传任务 */
    public synchronized void resume() {
        if (started) {
            return;
        }
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "cos-upload").start();
    }

    private void upload() {
        CosXmlRequest request = new CosXmlRequest();
        changeState(TransferState.WAITING);
        changeState(TransferState.IN_PROGRESS);
        CosXmlResult result;
        try {
            result = service.putObject(bucket, cosPath, srcPath, progressListener);
        } catch (CosXmlClientException e) {
            changeState(TransferState.FAILED);
            if (resultListener != null) {
                resultListener.onFail(request, e, null);
            }
            return;
        }
        changeState(TransferState.COMPLETED);
        if (resultListener != null) {
            resultListener.onSuccess(request, result);
        }
    }

    private void changeState(TransferState state) {
        TransferStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
