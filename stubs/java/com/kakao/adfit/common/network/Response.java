// Stand-in for Kakao AdFit's network Response: a parsed result with its cache entry; the SDK's network
// stack is not rebuilt.
package com.kakao.adfit.common.network;

public class Response<T> {
    public final T result;
    public final Cache.Entry cacheEntry;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }
}
