/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml, not served by Maven Central): makes upload tasks on a CosXmlService.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {

    private final CosXmlService cosXmlService;
    private final TransferConfig transferConfig;

    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        this.cosXmlService = cosXmlService;
        this.transferConfig = transferConfig;
    }

    /** uploadId: an earlier multipart upload to resume; the local store always uploads anew. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLUploadTask(cosXmlService, bucket, cosPath, srcPath);
    }
}
