// Stand-in for Kakao AdFit's Clock: the time source EventTracker reads; the SDK is not rebuilt.
package com.kakao.adfit.common.util;

public interface Clock {
    /** The system's wall clock. */
    Clock Default = new Clock() {
        @Override
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    };

    long currentTimeMillis();
}
