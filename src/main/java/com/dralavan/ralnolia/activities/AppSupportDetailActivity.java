package com.dralavan.ralnolia.activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.data.util.App;

/**
 * Shows one help entry's title, description and optional image, taken from the intent extras.
 */
public class AppSupportDetailActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private static final String SCREEN_LABEL = AppSupportDetailActivity.class.getSimpleName();
    private static final String TAG = AppSupportDetailActivity.class.getSimpleName();
    private App app;
    private int mPrevOffset = 0, mCurOffset = 0;
    private AppBarLayout mAppBarLayout = null;
    private Toolbar mToolBar = null;

    public AppSupportDetailActivity() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_support_activity_detail);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // The application object must be an App. It has to be set before initialise, which uses
        // its image loader.
        app = (App) getApplicationContext();
        initialise();

        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void initialise() {
        Log.i(TAG, "Initialise");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Extras are required. AppSupportActivity.onItemClick supplies HELP_TITLE, HELP_DETAILS
        // and HELP_IMAGE.
        Bundle extras = getIntent().getExtras();

        // The single space default applies when a key is missing or maps to null.
        String help_title_text = extras.getString("HELP_TITLE", " ");
        String help_description_text = extras.getString("HELP_DETAILS", " ");
        String help_image_url = extras.getString("HELP_IMAGE", " ");

        TextView help_title = (TextView) findViewById(R.id.help_title);
        TextView help_description = (TextView) findViewById(R.id.help_description);
        ImageView help_image = (ImageView) findViewById(R.id.help_image);

        help_title.setText(help_title_text);
        help_description.setText(help_description_text);

        // A missing image gets the " " default, which trims to empty, so nothing is requested and
        // the view keeps its layout visibility. While loading it shows the circle loader, and on
        // error it shows the app drawable.
        if (help_image_url != null && !help_image_url.trim().equals("")) {
            app.getmImageloader().get(help_image_url,
                    ImageLoader.getImageListener(help_image,
                            R.drawable.ic_loader_circle,
                            R.drawable.ralnolia));
            help_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The target offset is minus the action bar height, for example -56 for a 56px bar. The
        // menu is refreshed when the offset leaves exactly that value toward expanded.
        int offset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * (-1);
        mPrevOffset = mCurOffset;
        mCurOffset = i;
        if ((mPrevOffset == offset) && (mCurOffset > offset)) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }

}
