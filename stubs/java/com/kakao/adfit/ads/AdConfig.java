// Stand-in for Kakao AdFit's AdConfig: only the switch MobileReporter reads; the SDK is not rebuilt.
package com.kakao.adfit.ads;

public final class AdConfig {
    /** When set, MobileReporter.initialize does nothing. */
    public static boolean reportDisabled = false;

    private AdConfig() {
    }
}
