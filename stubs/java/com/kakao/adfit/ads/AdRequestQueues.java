// Stand-in for Kakao AdFit's AdRequestQueues: one request queue per application that holds what is
// added. No ad or stats server is rebuilt: nothing is sent.
package com.kakao.adfit.ads;

import android.content.Context;

import com.kakao.adfit.common.network.Request;

import java.util.ArrayList;
import java.util.List;

public final class AdRequestQueues {
    private static AdRequestQueues instance;

    private final Context application;
    private final List<Request<?>> requests = new ArrayList<Request<?>>();

    private AdRequestQueues(Context application) {
        this.application = application;
    }

    /** The queue of the context's application (a new one when the application is another). */
    public static synchronized AdRequestQueues getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new AdRequestQueues(application);
        }
        return instance;
    }

    public synchronized <T> Request<T> add(Request<T> request) {
        requests.add(request);
        return request;
    }

    /** What was added, oldest first. */
    public synchronized List<Request<?>> getRequests() {
        return new ArrayList<Request<?>>(requests);
    }
}
