/*
 * Toggles a collapsible section when its header layout is clicked. The constructor registers
 * itself as the header's click listener, and each click flips the expanded flag, animates the
 * clicked view's height, and shows or fades out the content block. The content block is supplied
 * afterwards through setContentResource and must be set before setViewStatus or the first click,
 * since both touch it. setViewStatus jumps straight to a state without animation, while onClick
 * animates between states; both keep the arrow icon in step with the flag.
 */
package com.dralavan.ralnolia.tools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralavan.ralnolia.R;

public class ExpandableListListener implements View.OnClickListener{

    Context context;
    ImageButton feature_extra;
    RelativeLayout feature_layout;
    LinearLayout feature_content;
    /**
     * Starts as expanded, so the first click collapses unless setViewStatus(false) ran before it.
     */
    boolean isViewExpanded = true;
    /**
     * Zero means not yet measured; it is filled on the first click and reused after that.
     */
    int originalHeight = 0;

    public ExpandableListListener(Context ctx, ImageButton extra, RelativeLayout layout) {
        context = ctx;
        feature_extra = extra;
        feature_layout = layout;
        feature_layout.setOnClickListener(this);
        isViewExpanded = true;
        originalHeight = 0;
    }

    public void setContentResource(LinearLayout content){
        this.feature_content = content;
    }

    public void setViewStatus(boolean status){
        isViewExpanded = status;
        if (isViewExpanded){
            feature_content.setVisibility(View.VISIBLE);
            feature_extra.setImageResource(R.drawable.ic_expand_less_black_36dp);
        }else{
            feature_content.setVisibility(View.GONE);
            feature_extra.setImageResource(R.drawable.ic_expand_more_black_36dp);
        }
    }

    public boolean getViewStatus(){
        return isViewExpanded;
    }

    @Override
    public void onClick(final View view) {
        ValueAnimator mAnimator;

        // Captured once from the clicked view, so later clicks scale from the same base height
        // rather than from an animated one.
        if(originalHeight == 0 )
        originalHeight = view.getHeight();

        if (isViewExpanded==false){
            //Expanding the view now
            feature_content.setVisibility(View.VISIBLE);
            feature_extra.setImageResource(R.drawable.ic_expand_less_black_36dp);
            isViewExpanded = true;
            // Grows by a truncated 20%: a 155px header animates from 155 to 155 + 31 = 186.
            mAnimator = ValueAnimator.ofInt(originalHeight, originalHeight + (int) (originalHeight * .20));
        }else{
            isViewExpanded = false;
            // Shrinks back to the base height while the content fades out; the content is hidden
            // and the icon swapped only once the 200ms fade ends.
            mAnimator = ValueAnimator.ofInt(originalHeight + (int) (originalHeight * .20), originalHeight);
            final Animation set;
            set = new AlphaAnimation(1.0f, 0.00f);
            set.setDuration(200);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    feature_content.setVisibility(View.GONE);
                    feature_extra.setImageResource(R.drawable.ic_expand_more_black_36dp);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            feature_content.startAnimation(set);
        }
        mAnimator.setDuration(200);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Each animated value is written into the layout params and a layout is requested,
                // so the height change is drawn frame by frame.
                view.getLayoutParams().height = value;
                view.requestLayout();
            }
        });
        mAnimator.start();
    }
}
