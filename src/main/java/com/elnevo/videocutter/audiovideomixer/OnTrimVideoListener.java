/*
 * Callbacks for a trim operation: start, a result Uri, cancellation, and an error message.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
