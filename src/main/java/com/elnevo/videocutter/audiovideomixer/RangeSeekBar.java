package com.elnevo.videocutter.audiovideomixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs choosing a range between the absolute minimum and maximum given to the
 * constructor. Dragging a thumb moves it (the two never cross) and reports the selected range, in
 * the same Number class as the bounds, to the OnRangeSeekBarChangeListener. The whole range is
 * selected at first.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Told the selected range whenever a drag changes it.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private static final int NO_THUMB = -1, MIN_THUMB = 0, MAX_THUMB = 1;

    private final T absoluteMinValue, absoluteMaxValue;
    private final double absoluteMin, absoluteMax;
    // The thumbs' places as fractions of the bar, 0 at its left end and 1 at its right end.
    private double normalizedMin = 0d, normalizedMax = 1d;
    private int pressedThumb = NO_THUMB;

    private final float thumbRadius, lineHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float left = normalizedToScreen(0d), right = normalizedToScreen(1d);
        float minX = normalizedToScreen(normalizedMin), maxX = normalizedToScreen(normalizedMax);

        paint.setColor(Color.GRAY);
        canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, paint);
        // The selected part of the line.
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);

        paint.setColor(Color.rgb(0xFF, 0x40, 0x81));
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(event.getX());
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                trackTouch(event.getX());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NO_THUMB;
                setPressed(false);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // The thumb closer to x; when both sit on the same place, the one x lies towards.
    private int nearestThumb(float x) {
        float minX = normalizedToScreen(normalizedMin), maxX = normalizedToScreen(normalizedMax);
        if (minX == maxX) {
            return x < minX ? MIN_THUMB : MAX_THUMB;
        }
        return Math.abs(x - minX) <= Math.abs(x - maxX) ? MIN_THUMB : MAX_THUMB;
    }

    // Moves the pressed thumb to x, not past the other one, and reports a changed range.
    private void trackTouch(float x) {
        double value = screenToNormalized(x);
        double oldMin = normalizedMin, oldMax = normalizedMax;
        if (pressedThumb == MIN_THUMB) {
            normalizedMin = Math.min(value, normalizedMax);
        } else if (pressedThumb == MAX_THUMB) {
            normalizedMax = Math.max(value, normalizedMin);
        } else {
            return;
        }
        if (oldMin != normalizedMin || oldMax != normalizedMax) {
            invalidate();
            if (listener != null) {
                listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
            }
        }
    }

    private T getSelectedMinValue() {
        return normalizedToValue(normalizedMin);
    }

    private T getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    // The value at a fraction of the bar, in the Number class of the bounds.
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        if (normalized <= 0d) {
            return absoluteMinValue;
        }
        if (normalized >= 1d) {
            return absoluteMaxValue;
        }
        double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
        Number result;
        if (absoluteMinValue instanceof Integer) {
            result = (int) Math.round(v);
        } else if (absoluteMinValue instanceof Long) {
            result = Math.round(v);
        } else if (absoluteMinValue instanceof Short) {
            result = (short) Math.round(v);
        } else if (absoluteMinValue instanceof Byte) {
            result = (byte) Math.round(v);
        } else if (absoluteMinValue instanceof Float) {
            result = (float) v;
        } else {
            result = v;
        }
        return (T) result;
    }

    private float normalizedToScreen(double normalized) {
        float start = getPaddingLeft() + thumbRadius;
        float length = getWidth() - getPaddingRight() - thumbRadius - start;
        return (float) (start + normalized * length);
    }

    private double screenToNormalized(float x) {
        float start = getPaddingLeft() + thumbRadius;
        float length = getWidth() - getPaddingRight() - thumbRadius - start;
        if (length <= 0) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (x - start) / length));
    }
}
