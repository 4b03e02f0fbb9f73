/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml, not served by Maven Central): the request an upload made, handed back to the result listener (the callers only pass it on).
 */
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
