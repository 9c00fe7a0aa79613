/*
 * Callbacks for a RangeSeekBarView thumb, identified by index, that report its value when created,
 * while seeking, and when a seek starts and stops.
 */
package com.elnevo.videocutter.audiovideomixer;

public interface OnRangeSeekBarListener {

    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
