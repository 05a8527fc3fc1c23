/*
 * Collects the user's feedback on their own device through rating bars, text fields and a spinner
 * for the device's age, then stores it and requests a sync. onCreate inflates the layout, greets
 * the user when a user id exists, and wires the views in InitialiseView. It then reads the device
 * id and manufacturer from Prefs, loads the device image when the model matches, and titles the
 * collapsing toolbar. If earlier feedback exists, the fields are filled from Prefs and a dialog
 * warns that it will be modified. The submit button saves through
 * FeedbackUtils.saveDeviceFeedback, logs an analytics event, requests a manual feedback sync for
 * the active account and shows a confirmation whose OK closes the screen.
 */
package com.dralavan.ralnolia.activities;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.sync.SyncHelper;
import com.dralavan.ralnolia.utils.AccountUtils;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.FeedbackUtils;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;
import com.dralavan.ralnolia.widget.NumberRatingBar;
import com.ralnolia.framework.data.util.App;

public class DeviceFeedbackActivity extends AppCompatActivity implements
        AppBarLayout.OnOffsetChangedListener {

    /**
     * Star bars read with getRating, which returns a float that submitAllFeedback truncates to an
     * int.
     */
    private RatingBar mdeviceExperienceRatingFeedbackBar,mbrandSupportRatingFeedbackBar;
    private TextView mTitle;
    private EditText mComments;

    /**
     * Numeric bars read with getProgress.
     */
    private NumberRatingBar mQ1FeedbackBar,mQ2FeedbackBar,mQ3FeedbackBar;
    /**
     * Set in onCreate after InitialiseView; they are used later by the submit click handler and
     * the toolbar title.
     */
    private String  mDeviceid, mBrand;
    private TextView mPros,mCons;
    private AppBarLayout mAppBarLayout = null;
    /**
     * The previous and current AppBarLayout offsets, used by onOffsetChanged to detect the first
     * move out of the fully collapsed state.
     */
    private int mPrevOffset = 0, mCurOffset = 0;
    private App app;

    /**
     * Spinner position of the chosen age entry, kept up to date by the spinner's item-selected
     * listener; it starts at 0, the first entry.
     */
    private Integer device_old_metric = 0;
    private ImageView mydevice_image;


    private Spinner device_oldness;
    private static final String TAG = "DeviceFeedbackActivity";
    private final static String SCREEN_LABEL = "DeviceFeedbackActivity";

    private TextView username;

    @Override
    protected void onResume() {
        super.onResume();
        if (mAppBarLayout != null)
            mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAppBarLayout != null)
            mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_feedback);
        app = (App) getApplicationContext();
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        username = (TextView) findViewById(R.id.username);
        mydevice_image = (ImageView) findViewById(R.id.mydevice);

        // The greeting is set only once a user id has been generated; otherwise the layout's own
        // text stays.
        if (Prefs.hasUserIdGenerated(DeviceFeedbackActivity.this))
            username.setText("Hello, " + Prefs.getUserName(DeviceFeedbackActivity.this));

        View view = findViewById(R.id.scroll_view);


        // Runs before mDeviceid is read; this is safe because the click handler that uses
        // mDeviceid only runs after onCreate returns.
        InitialiseView(view);

        mDeviceid = Prefs.getDeviceId(DeviceFeedbackActivity.this);
        mBrand = Prefs.getManufacturer(DeviceFeedbackActivity.this);

        // The image is requested only when the stored model matches and the stored URL is
        // non-empty. ic_loader_circle is shown while it loads and ralnolia if the load fails.
        if (Prefs.IsDeviceModelMatch(this) && !TextUtils.isEmpty(Prefs.getDeviceImageUrl(this)))
            app.getmImageloader().get(Prefs.getDeviceImageUrl(this),
                    ImageLoader.getImageListener(mydevice_image, R.drawable.ic_loader_circle, R.drawable.ralnolia));

        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // Raises the collapsing toolbar above its sibling views in drawing order.
        collapsingToolbar.bringToFront();

        // The title is the device id shortened by Utils.ellipsize with a limit of 16.
        collapsingToolbar.setTitle(Utils.ellipsize(mDeviceid, 16));
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.CollapsingTextAppearance);

        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    private void InitialiseView(View rootView) {
        mTitle = (TextView) rootView.findViewById(R.id.session_title);
        mTitle.setText("Rate Me for better personalization");
        mdeviceExperienceRatingFeedbackBar = (RatingBar) rootView.findViewById(R.id.rating_bar_0);
        mQ1FeedbackBar = (NumberRatingBar) rootView.findViewById(R.id.rating_bar_1);
        mQ2FeedbackBar = (NumberRatingBar) rootView.findViewById(R.id.rating_bar_2);
        mQ3FeedbackBar = (NumberRatingBar) rootView.findViewById(R.id.rating_bar_3);
        mbrandSupportRatingFeedbackBar = (RatingBar) rootView.findViewById(R.id.rating_bar_4);

        mComments = (EditText) rootView.findViewById(R.id.session_feedback_comments);
        mPros = (EditText) rootView.findViewById(R.id.pros);
        mCons = (EditText) rootView.findViewById(R.id.cons);
        device_oldness = (Spinner) rootView.findViewById(R.id.spinner1);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.oldness,
                R.layout.spinneritem);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        device_oldness.setAdapter(adapter);

        // When earlier feedback exists, the form is prefilled so the user edits it instead of
        // starting over; the dialog is only informational, and its OK just closes it.
        if (Prefs.getFeedbackAvailableStatus(this)) {
            mdeviceExperienceRatingFeedbackBar.setProgress(Prefs.getOverallHappiness(this));
            mQ1FeedbackBar.setProgress(Prefs.getCameraRating(this));
            mQ2FeedbackBar.setProgress(Prefs.getBatteryRating(this));
            mQ3FeedbackBar.setProgress(Prefs.getPerformanceRating(this));
            mbrandSupportRatingFeedbackBar.setProgress(Prefs.getBrandSupportRating(this));

            mComments.setText(Prefs.getCustomerComments(this));
            mPros.setText(Prefs.getCustomerPros(this));
            mCons.setText(Prefs.getCustomerCons(this));
            device_oldness.setSelection(Prefs.getDevice_oldness_metric(this));

            showDialog(false);
        }

        View pressMeButton = rootView.findViewById(R.id.submit_feedback_button);
        pressMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback is stored before the manual sync is requested, and both happen before
                // the dialog appears, because pressing OK in that dialog finishes the activity.
                submitAllFeedback();
                AnalyticsController.sendEvent("Device: " + mDeviceid,
                        "Feedback", "Rate Me for better personalization", 0L);

                Account account = AccountUtils.getActiveAccount(DeviceFeedbackActivity.this);
                SyncHelper.requestManualSyncFeedback(account);
                showDialog(true);
            }
        });

        // Let the comments field scroll inside the scroll view until the finger is lifted
        mComments.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.session_feedback_comments) {
                    // Stops the enclosing scroll view from taking over drags inside the comments
                    // box. Returning false below still lets the EditText handle the event
                    // normally.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits, so multi-touch variants still
                    // match ACTION_UP.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // Hands scrolling back to the parent once the finger is lifted.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });


        device_oldness.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(
                    android.widget.AdapterView<?> parent, View view,
                    int position, long id) {

                // Records the spinner position itself, not its label, as the age value sent on
                // submit.
                device_old_metric = position;
            }

            @Override
            public void onNothingSelected(
                    android.widget.AdapterView<?> arg0) {

            }
        });
    }

    /**
     * true shows the submission confirmation, whose OK ends the activity. false shows the warning
     * that earlier feedback will be changed, and its OK only dismisses the dialog.
     */
    private void showDialog(boolean submitted) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (submitted) {
            builder.setTitle("Feedback ");
            builder.setMessage(" Your Feedback has been successfully submitted. Thank you!");

            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            builder.setTitle("Feedback ");
            builder.setMessage(" You are about to modify your last feedback ");

            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Reads every control at the moment of the click, and star ratings are truncated, so 3.5 stars
     * is stored as 3. Nothing is validated, so untouched bars and empty text fields are saved as
     * they are.
     */
    void submitAllFeedback() {

        int rating1,rating2,rating3,rating4,rating5;
        String comments,advantages,disadvantages;

        rating1 = (int) mdeviceExperienceRatingFeedbackBar.getRating();
        rating2 = (int) mQ1FeedbackBar.getProgress();
        rating3 = (int) mQ2FeedbackBar.getProgress();
        rating4 = (int) mQ3FeedbackBar.getProgress();
        rating5 = (int) mbrandSupportRatingFeedbackBar.getRating();

        comments = mComments.getText().toString();
        advantages = mPros.getText().toString();
        disadvantages = mCons.getText().toString();

        FeedbackUtils.saveDeviceFeedback(DeviceFeedbackActivity.this,
                mDeviceid,
                rating1, rating2, rating3, rating4,rating5,
                comments,device_old_metric,advantages,disadvantages);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar is set up again each time the activity becomes visible, not only once in
        // onCreate.
        initialise();
    }

    private void initialise() {
        Log.i(TAG, "Initialise");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        ActionBar actionBar;

        // The fully collapsed offset is the negative action bar height, for example -56 for a 56
        // px bar.
        int maxOffset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * -1;
        mPrevOffset = mCurOffset;
        mCurOffset = offset;

        // Only the step from exactly fully collapsed to a less collapsed offset refreshes the
        // menu, for example -56 to -30 but not -30 to -20.
        if (mPrevOffset == maxOffset && mCurOffset > maxOffset) {
            if ((actionBar = getSupportActionBar()) != null)
                actionBar.invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts as the back button; every other item is handled by
                // the superclass.
                super.onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return (result);
    }


}
