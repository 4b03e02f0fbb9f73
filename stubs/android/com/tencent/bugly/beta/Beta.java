package com.tencent.bugly.beta;

/**
 * Stand-in for Bugly's upgrade SDK (com.tencent.bugly:crashreport_upgrade 1.4.5). The real AAR is
 * served, but its classes fail bytecode verification under Robolectric ("Expecting a stackmap
 * frame" in com.tencent.bugly.a), so MainActivity could not start. Bugly's upgrade check asks
 * Tencent's service, which is not here: this plain stand-in finds no upgrade. The app's own update
 * check (api/my/checkVersionUpdate) still runs against the API replacement.
 */
public class Beta {

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
