/*
 * Shows one image large above a horizontal strip of thumbnails, built from parallel URL and credit
 * arrays passed in the intent, with every bitmap fetched through the application's shared Volley
 * ImageLoader. Tapping a thumbnail moves the selected border to it, cancels any pending
 * large-image load, starts loading that URL into the large view and updates the credit line. Entry
 * 0 is shown and marked on start, so url_list needs at least one element and source_list at least
 * as many as url_list. The toolbar title and header come from intent extras, and the home arrow
 * acts as back.
 */
package com.dralavan.ralnolia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.customViews.ScaleImageView;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.data.util.App;

public class ImageViewActivity extends AppCompatActivity {

    private static final String TAG = "ImageViewActivity";
    private static final String SCREEN_LABEL = "ImageViewActivity";


    private int mPrevOffset = 0;
    private int mCurOffset = 0;
    private App app;
    private TextView credits;
    private ScaleImageView large_image;
    /**
     * Container of the large-image load in flight; kept so a later tap can cancel it before
     * starting a new one.
     */
    private ImageLoader.ImageContainer mLargeRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_view);
        // Must follow setContentView because it looks up the toolbar and header views in that
        // layout.
        initialise();

            app = (App) getApplicationContext();
            // Index i of "URLLIST" and of "SOURCELIST" describe the same image.
            final String[] url_list = getIntent().getStringArrayExtra("URLLIST");
            final String[] source_list = getIntent().getStringArrayExtra("SOURCELIST");



            large_image= (ScaleImageView) findViewById(R.id.image);
            credits = (TextView) findViewById(R.id.credits);
            final LinearLayout thumb_images = (LinearLayout) findViewById(R.id.thumb_images);
            for(int i=0;i<url_list.length;i++) {

                final ImageView image = new ImageView(this);
                // Each thumbnail is a fixed square of dpToPixels(60) with a right margin of
                // dpToPixels(20), so the strip grows with the URL count.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Utils.dpToPixels(this, 60), (int) Utils.dpToPixels(this, 60));
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(0, 0, (int) Utils.dpToPixels(this, 20), 0);

                image.setLayoutParams(layoutParams);

                thumb_images.addView(image);
                // Copy of the loop index that the click listener captures to know which URL and
                // credit to show.
                final int position = i;
                // The first thumbnail starts selected to match the large image loaded for entry 0
                // after the loop.
                if (i == 0) {
                    image.setBackgroundResource(R.drawable.image_border_selected);
                } else {
                    image.setBackgroundResource(R.drawable.image_border);
                }

                image.setCropToPadding(true);

                // Volley can call onResponse first with a null bitmap while the request is
                // pending, so the null check skips that call and waits for the real bitmap.
                app.getmImageloader().get(url_list[i], new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            image.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed load leaves the thumbnail transparent, so only its border
                        // shows.
                        image.setImageResource(android.R.color.transparent);
                    }
                });


                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Visits the strip's children by index up to url_list.length and compares
                        // each with the tapped view by identity, so only that one gets the
                        // selected border.
                        for (int i = 0; i < url_list.length; i++) {
                            ImageView item = (ImageView) thumb_images.getChildAt(i);
                            if (item == v) {
                                item.setBackgroundResource(R.drawable.image_border_selected);

                            } else {
                                item.setBackgroundResource(R.drawable.image_border);
                            }
                        }
                        // Cancelling stops a slower earlier load from replacing the image just
                        // chosen.
                        if (mLargeRequest != null) {
                            mLargeRequest.cancelRequest();
                        }
                        // The stock listener shows transparent both while loading and on error.
                        mLargeRequest = app.getmImageloader().get(url_list[position], ImageLoader.getImageListener(large_image, android.R.color.transparent, android.R.color.transparent));
                        credits.setText("Credit: " + source_list[position]);
                    }
                });

            }
            // Shows entry 0 on start so the large view is never left empty.
            mLargeRequest = app.getmImageloader().get(url_list[0], ImageLoader.getImageListener(large_image, android.R.color.transparent, android.R.color.transparent));
            credits.setText("Credit: " + source_list[0]);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is consumed as a back press; other items return whatever the superclass
        // reports.
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:


                super.onBackPressed();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);

        }

        return consumed;
    }



    /**
     * Sets the toolbar as action bar with up arrow, using extra "TITLE" as the bar title and
     * "SUBTITLE" as the header text.
     */
    private void initialise() {

        Log.i(TAG, "Initialise");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra("TITLE");
        String sub_title = getIntent().getStringExtra("SUBTITLE");
        TextView header = (TextView) findViewById(R.id.title);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);

        }

        header.setText(sub_title);

    }


}
