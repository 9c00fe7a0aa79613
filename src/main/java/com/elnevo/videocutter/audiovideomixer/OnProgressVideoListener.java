/*
 * Callback that receives progress as a time, a maximum and a float scale.
 */
package com.elnevo.videocutter.audiovideomixer;

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);
}
