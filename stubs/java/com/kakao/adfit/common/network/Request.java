// Stand-in for Kakao AdFit's network Request: what a request to send holds (method, url, body, retry
// policy) and how its reply is parsed; the SDK's network stack is not rebuilt.
package com.kakao.adfit.common.network;

public abstract class Request<T> {
    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private final RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    /**
     * @param method 0 is GET, 1 is POST
     */
    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** No body unless a subclass gives one. */
    public byte[] getBody() {
        return null;
    }

    public RetryPolicy getRetryPolicy() {
        return defaultRetryPolicy;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);
}
