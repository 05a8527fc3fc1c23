/*
 * Draws a five-slot rating meter, lighting one slot per 2000 units of the Drawable level.
 * onLevelChange chooses the fill color from five resource colors and requests a redraw. draw
 * paints each slot from the current level and bounds. Because both the color bands and the slots
 * are 2000 wide, a level of exactly 2000*k lights k slots in color k.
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
 * Segmented, level-based rating meter drawable.
 * 
 */
public class RatingProgressDrawable extends Drawable {

    /**
     * Five slots, giving 10000 / 5 = 2000 level units each.
     */
    private static final int NUM_RECTS = 5;
	int mColor;
    Paint mPaint = new Paint();
    int color1; 
	int color2; 
	int color3; 
	int color4;
	int color5;
	int bgcolor;

    /**
     * Constructs a RatingProgressDrawable
     * 
     * @param context - The context used to resolve the meter colors.
     */
    public RatingProgressDrawable(Context context) {
    	color1 = context.getResources().getColor(R.color.meter_section_one);
    	color2 = context.getResources().getColor(R.color.meter_section_two);
    	color3 = context.getResources().getColor(R.color.meter_section_three);
    	color4 = context.getResources().getColor(R.color.meter_section_four);
    	color5 = context.getResources().getColor(R.color.meter_section_five);
    	bgcolor = context.getResources().getColor(R.color.meter_bg);
    }
    
    /**
     * Bands are 0–2000 → color1, 2001–4000 → color2, 4001–6000 → color3, 6001–8000 → color4 and
     * above 8000 → color5. A level of 0 leaves mColor unset, which is harmless because no slot is
     * lit then.
     */
    @Override
    protected boolean onLevelChange(int level) {

    	if(level <= 2000){
    		mColor = color1;
    	} else if(level >= 2001 && level <= 4000){
    		mColor = color2;
    	} else if(level >= 4001 && level <= 6000){
    		mColor = color3;
    	} else if(level >= 6001 && level <= 8000){
    		mColor = color4;
    	} else {
    		mColor = color5;
    	}
    	// Forces a redraw so that the new band color appears.
    	invalidateSelf();
        return true;
    }
    
    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        
        Rect b = getBounds();
        
        // Each slot is width / 5 wide, and its rectangle covers 90% of it. Example: width 100
        // gives 20-wide slots with 18-wide rectangles.
        float strokeWidth = (float) b.width();
        
        for (int i = 0; i < NUM_RECTS; i++) {
        	float start = i * strokeWidth / NUM_RECTS;
        	float end = start + (0.9f * strokeWidth / NUM_RECTS);
        	// Slot i is lit when (i+1)*2000 <= level. Example: level 6000 lights three slots in
        	// color3, while 5999 lights two slots, still in color3.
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
     * Translucent because the gaps between rectangles are left undrawn.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
    
}
