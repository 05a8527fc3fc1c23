/*
 * Draws a horizontal meter of eight equal slots, lighting one more slot for every 1250 units of
 * the Drawable level. onLevelChange picks one of four resource colors by level band and requests a
 * redraw. draw then reads the current level and bounds and paints every slot in either that shared
 * color or the background color.
 */
package com.dralavan.ralnolia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dralavan.ralnolia.R;

/**
 * <p>A Drawable which shows a segmented, level-based
 * progress meter.</p>
 */
public class FriendListProgressDrawable extends Drawable {

    /**
     * Eight slots, so each is worth 10000 / 8 = 1250 level units, an exact division with nothing
     * lost to rounding.
     */
    private static final int NUM_RECTS = 8;
	int mColor;
    Paint mPaint = new Paint();
    int color1; 
	int color2; 
	int color3; 
	int color4;
	int bgcolor;

    /**
     * <p>Constructs a FriendListProgressDrawable</p>
     * @param context - The context used to resolve the meter colors.
     */
    public FriendListProgressDrawable(Context context) {
    	color1 = context.getResources().getColor(R.color.meter_section_one_2);
    	color2 = context.getResources().getColor(R.color.meter_section_three_2);
    	color3 = context.getResources().getColor(R.color.meter_section_four);
    	color4 = context.getResources().getColor(R.color.meter_section_five);
    	bgcolor = context.getResources().getColor(R.color.meter_bg);
    }
    
    /**
     * Bands are 0–2500 → color1, 2501–5000 → color2, 5001–7500 → color3 and above 7500 → color4;
     * negative levels land in the first band. mColor is set only here, so it stays 0 until the
     * level first changes, but at level 0 no slot is lit and it is never read.
     */
    @Override
    protected boolean onLevelChange(int level) {

    	if(level <= 2500){
    		mColor = color1;
    	} else if(level >= 2501 && level <= 5000){
    		mColor = color2;
    	} else if(level >= 5001 && level <= 7500){
    		mColor = color3;
    	} else {
    		mColor = color4;
    	}
    	// Redraws because the fill color may have changed; returning true reports that the level
    	// change altered the appearance.
    	invalidateSelf();
        return true;
    }
    
    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        
        Rect b = getBounds();
        
        // Each slot is width / 8 wide, and its rectangle covers the first 90% of it. Example:
        // width 160 gives 20-wide slots, so slot 2 spans 40 to 58.
        float strokeWidth = (float) b.width();
        
        for (int i = 0; i < NUM_RECTS; i++) {
        	float start = i * strokeWidth / NUM_RECTS;
        	float end = start + (0.9f * strokeWidth / NUM_RECTS);
        	// Slot i is lit when (i+1)*1250 <= level. Example: level 5000 lights slots 0–3 in
        	// color2, while 4999 lights only slots 0–2.
        	mPaint.setColor((i + 1) * (10000 / NUM_RECTS) <= level ? mColor : bgcolor);
        	canvas.drawRect(start, b.top, end, b.bottom, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * Reported as translucent because the gaps between slots are never painted.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
    
}
