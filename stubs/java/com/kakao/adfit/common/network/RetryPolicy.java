// Stand-in for Kakao AdFit's network RetryPolicy: what a request says about its timeout and retries; the
// SDK's network stack is not rebuilt.
package com.kakao.adfit.common.network;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();
}
