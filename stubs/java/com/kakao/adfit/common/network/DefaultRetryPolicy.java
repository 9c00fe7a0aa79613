// Stand-in for Kakao AdFit's DefaultRetryPolicy: a fixed timeout, a retry limit and a backoff
// multiplier; the SDK's network stack is not rebuilt (nothing is sent, so nothing is retried).
package com.kakao.adfit.common.network;

public class DefaultRetryPolicy implements RetryPolicy {
    private final int timeoutMs;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    /** No attempt has been retried yet. */
    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }
}
