// Stand-in for Kakao AdFit's response cache types: only the entry a parsed response carries; the SDK's
// network stack and cache are not rebuilt.
package com.kakao.adfit.common.network;

public final class Cache {

    private Cache() {
    }

    /** What a response says about caching it. */
    public static class Entry {
        public byte[] data;
        public String etag;
        /** The server's Date header in epoch ms, 0 if absent. */
        public long serverDate;
        /** Epoch ms until which the entry is fresh, 0 if it is not to be reused. */
        public long ttl;
    }
}
