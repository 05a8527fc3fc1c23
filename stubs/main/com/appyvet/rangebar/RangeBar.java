/*
 * Stub: a small working replacement of the RangeBar view of com.appyvet:materialrangebar, which no
 * registry here serves. Only what the app calls: two pins on a bar of whole ticks 0..50, set by
 * value, dragged by touch, with a listener told the pins' indexes and values after each change.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    private static final int TICK_START = 0;
    private static final int TICK_END = 50;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLeftIndex = 0;
    private int mRightIndex = TICK_END - TICK_START;
    private OnRangeBarChangeListener mListener;

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    /** Places the pins at the ticks nearest the values, kept inside the bar and in order. */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        int left = clamp(Math.round(leftPinValue) - TICK_START);
        int right = clamp(Math.round(rightPinValue) - TICK_START);
        setPins(Math.min(left, right), Math.max(left, right));
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(TICK_END - TICK_START, index));
    }

    private void setPins(int left, int right) {
        mLeftIndex = left;
        mRightIndex = right;
        invalidate();
        if (mListener != null) {
            mListener.onRangeChangeListener(this, left, right, String.valueOf(TICK_START + left),
                    String.valueOf(TICK_START + right));
        }
    }

    private float xOf(int index) {
        float pad = getHeight() / 2f;
        return pad + (getWidth() - 2 * pad) * index / (TICK_END - TICK_START);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = getHeight() / 2f;
        int index = clamp(Math.round((event.getX() - pad) / (getWidth() - 2 * pad) * (TICK_END - TICK_START)));
        if (Math.abs(index - mLeftIndex) <= Math.abs(index - mRightIndex) && index <= mRightIndex) {
            if (index != mLeftIndex) setPins(index, mRightIndex);
        } else if (index >= mLeftIndex && index != mRightIndex) {
            setPins(mLeftIndex, index);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(y / 4);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(TICK_END - TICK_START), y, mPaint);
        mPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawLine(xOf(mLeftIndex), y, xOf(mRightIndex), y, mPaint);
        canvas.drawCircle(xOf(mLeftIndex), y, y / 2, mPaint);
        canvas.drawCircle(xOf(mRightIndex), y, y / 2, mPaint);
    }
}
