// Stand-in for Kakao AdFit's NetworkResponse: a reply's body and headers; the SDK's network stack is not
// rebuilt.
package com.kakao.adfit.common.network;

import java.util.Map;
import java.util.TreeMap;

public class NetworkResponse {
    public final byte[] data;
    /** Header names are matched case-insensitively. */
    public final Map<String, String> headers;

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }
}
