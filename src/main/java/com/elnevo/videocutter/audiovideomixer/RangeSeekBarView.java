package com.elnevo.videocutter.audiovideomixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with two thumbs, index 0 the start and index 1 the end, each holding a value in percent
 * (0 to 100) of the bar's width. A touch moves the nearer thumb, never past the other one, and
 * reports to every OnRangeSeekBarListener: onSeekStart, onSeek while it moves, onSeekStop.
 */
public class RangeSeekBarView extends View {

    private static final int NO_THUMB = -1;

    // Thumb values in percent: [0] the start, [1] the end.
    private final float[] mThumbValues = {0f, 100f};
    private int mPressedThumb = NO_THUMB;

    private final float mThumbWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnRangeSeekBarListener> mListeners = new ArrayList<>();

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbWidth = 16 * getResources().getDisplayMetrics().density;
    }

    /**
     * Adds a listener and tells it, through onCreate, each thumb's present value.
     */
    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        mListeners.add(listener);
        for (int i = 0; i < mThumbValues.length; i++) {
            listener.onCreate(this, i, mThumbValues[i]);
        }
    }

    /**
     * Places a thumb at value percent without telling the listeners.
     */
    public void setThumbValue(int index, float value) {
        mThumbValues[index] = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX = valueToScreen(mThumbValues[0]), endX = valueToScreen(mThumbValues[1]);
        float height = getHeight();

        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(valueToScreen(0f), height / 3, valueToScreen(100f), height * 2 / 3, mPaint);
        // The kept part between the thumbs.
        mPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawRect(startX, height / 3, endX, height * 2 / 3, mPaint);

        mPaint.setColor(Color.rgb(0xFF, 0x40, 0x81));
        canvas.drawRect(startX - mThumbWidth / 2, 0, startX + mThumbWidth / 2, height, mPaint);
        canvas.drawRect(endX - mThumbWidth / 2, 0, endX + mThumbWidth / 2, height, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = screenToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = nearestThumb(value);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                for (OnRangeSeekBarListener listener : mListeners) {
                    listener.onSeekStart(this, mPressedThumb, mThumbValues[mPressedThumb]);
                }
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != NO_THUMB) {
                    moveThumb(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb != NO_THUMB) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        moveThumb(value);
                    }
                    for (OnRangeSeekBarListener listener : mListeners) {
                        listener.onSeekStop(this, mPressedThumb, mThumbValues[mPressedThumb]);
                    }
                    mPressedThumb = NO_THUMB;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // The thumb nearer to value; when both sit together, the one value lies towards.
    private int nearestThumb(float value) {
        if (mThumbValues[0] == mThumbValues[1]) {
            return value < mThumbValues[0] ? 0 : 1;
        }
        return Math.abs(value - mThumbValues[0]) <= Math.abs(value - mThumbValues[1]) ? 0 : 1;
    }

    // Moves the pressed thumb to value, kept from crossing the other one, and reports it.
    private void moveThumb(float value) {
        float moved = mPressedThumb == 0
                ? Math.min(value, mThumbValues[1])
                : Math.max(value, mThumbValues[0]);
        if (moved == mThumbValues[mPressedThumb]) {
            return;
        }
        mThumbValues[mPressedThumb] = moved;
        invalidate();
        for (OnRangeSeekBarListener listener : mListeners) {
            listener.onSeek(this, mPressedThumb, moved);
        }
    }

    private float valueToScreen(float value) {
        float length = getWidth() - getPaddingLeft() - getPaddingRight() - mThumbWidth;
        return getPaddingLeft() + mThumbWidth / 2 + value * length / 100f;
    }

    private float screenToValue(float x) {
        float length = getWidth() - getPaddingLeft() - getPaddingRight() - mThumbWidth;
        if (length <= 0) {
            return 0f;
        }
        float value = (x - getPaddingLeft() - mThumbWidth / 2) * 100f / length;
        return Math.max(0f, Math.min(100f, value));
    }
}
