/*
 * Holds the custom permission name used for JPush message delivery.
 */
package com.zaltetra.qcdk;

public final class Manifest {
    public static final class permission {
        // JPush消息权限
        public static final String JPUSH_MESSAGE = "com.zaltetra.qcdk.permission.JPUSH_MESSAGE";
    }
}
