package com.dralavan.ralnolia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.dralavan.ralnolia.R;

/**
 * The listeners through which list rows report clicks to their screens, and the unread badge of
 * the notification menu icon.
 */
public class RecyclerUtils {

    public static interface ItemClikListener {
        void onItemClick(View view, int type, int position);
    }

    public static interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public static interface MyItemClickListener {
        void onItemClick(View view, int position, String category, int viewType);
    }

    public static interface ImageButtonClickListener {
        void onbuttonClicked(View view, int position, int itemType, boolean state);
    }

    public static interface ButtonClickListener {
        void onButtonClick(View view, int position);
    }

    public static interface ItemClickwithValueListener {
        void onItemClick(View view, int position, String value);
    }

    /**
     * Draws count onto the layer R.id.ic_badge of the icon; a count of 0 or less shows no badge.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    private static class BadgeDrawable extends Drawable {

        private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect mTextBounds = new Rect();
        private String mCount = "";

        BadgeDrawable(Context context) {
            mBadgePaint.setColor(context.getResources().getColor(R.color.accent));
            mBadgePaint.setStyle(Paint.Style.FILL);
            mTextPaint.setColor(context.getResources().getColor(R.color.white));
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextSize(Utils.dpToPixels(context, 10));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        void setCount(int count) {
            mCount = count > 0 ? Integer.toString(count) : "";
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (mCount.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float cx = bounds.right - radius;
            float cy = bounds.top + radius;
            canvas.drawCircle(cx, cy, radius, mBadgePaint);
            mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTextBounds);
            canvas.drawText(mCount, cx, cy + mTextBounds.height() / 2f, mTextPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
