/*
 * Collects a feedback message and its category and submits it to the server, then tells the user
 * whether the submission worked. onCreate fills the category spinner and can pre-fill the
 * category, description and extras from intent extras. The OK button checks the text, puts the
 * fields and the stored user and device identifiers into a map, creates the server client and
 * starts LoadFeedbackInfo. That task shows a progress dialog, sends the map off the main thread,
 * then replaces the progress dialog with a result dialog whose dismissal closes the activity.
 */
package com.dralavan.ralnolia.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSupportFeedbackActivity extends AppCompatActivity {
    private ProgressDialog mProgDialog = null;
    private final static String SCREEN_LABEL = "AppSupportFeedbackActivity";
    /**
     * Static, so one value is shared by every instance of this activity; onCreate resets it and
     * the spinner listener overwrites it, and the OK handler sends whatever it holds.
     */
    private static String mCurrentCategory;
    /**
     * Created on each OK press just before the task starts; the background task reads it from
     * here.
     */
    private static RalnoliaServer server = null;

    // Category codes, in the same order as the spinner entries
    private static String[] mCategories = {"FE",
            "IN",
            "BU",
            "OT"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so these calls stay
        // ahead of setContentView below.
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_statusbar_color);
        this.setTitle(R.string.feedback_activity_title);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.feedback_dialog_main);
        // Stretches the window to the full available width instead of its default size.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        this.getWindow().setAttributes(params);
        AnalyticsController.sendScreenView(SCREEN_LABEL);

        String feedback_category = null;
        String feedback_description = "";
        String feedback_extras = "";
        final TextView feedback_info;
        final String feedback_desc1;
        final String extra_info1;


        // Every extra is optional; without them the category is null and the description and
        // extras are empty strings.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            feedback_category = bundle.getString("FEEDBACK_CATEGORY", null);
            feedback_description = bundle.getString("FEEDBACK_DESCRIPTION", "");
            feedback_extras = bundle.getString("FEEDBACK_EXTRAS", "");

        }
        extra_info1 = feedback_extras;
        // The description plus a separator, e.g. "Wrong price" becomes "Wrong price - "; the OK
        // handler compares against this to spot a pre-filled text the user never extended.
        feedback_desc1 = feedback_description + " - ";
        final Spinner feedback_type = (Spinner) findViewById(R.id.feedback_type);

        // Spinner Drop down elements
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.feedback_category_feature));
        list.add(getString(R.string.feedback_category_data_incorrect));
        list.add(getString(R.string.feedback_category_bug));
        list.add(getString(R.string.feedback_category_others));


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        feedback_type.setAdapter(dataAdapter);
        // Defaults to the first code (position 0) unless the intent supplies one.
        mCurrentCategory = "FE";
        if (feedback_category != null) {
            mCurrentCategory = feedback_category;
        }

        // Only the "IN" category shows the extra explanatory text.
        if ((feedback_category != null) && (feedback_category.equals("IN"))) {
            feedback_info = (TextView) findViewById(R.id.feedback_info);
            feedback_info.setText(getString(R.string.feedback_info_inaccurate));
        }

        // Converts the category code to its spinner index; an unknown code selects position 0.
        feedback_type.setSelection(getCurrentCategoryPosition(mCurrentCategory));
        feedback_type
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // The position indexes mCategories directly, so the string list above must
                        // keep the same order as the codes.
                        setCurrentCategory(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        Button okButton = (Button) findViewById(R.id.ok);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        final EditText description = (EditText) findViewById(R.id.feedback_description);
        // Only a supplied description pre-fills the field; the cursor then goes to the end of that
        // text, e.g. position 14 for "Wrong price - ".
        if (!feedback_description.equals("")) {
            description.setText(feedback_desc1);
        }
        int pos = description.getText().length();
        description.setSelection(pos);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String current_text = description.getText().toString();
                // Rejects an empty field and one still holding only the pre-filled text. With no
                // supplied description feedback_desc1 is " - ", which the field never holds by
                // default, so the empty check covers that case.
                if (feedback_desc1.equals(current_text) || current_text.equals("")) {
                    Utils.showSnackMsg(AppSupportFeedbackActivity.this, findViewById(R.id.parent_layout),
                            "Please enter some description, you would like to share");
                } else {
                    Map<String, Object> feedback_map = new HashMap<String, Object>();
                    feedback_map.put("feedback_category", mCurrentCategory);
                    feedback_map.put("feedback_description", description.getText());
                    feedback_map.put("feedback_extras", extra_info1);
                    feedback_map.put("user_ref", Prefs.getUserId(AppSupportFeedbackActivity.this));
                    feedback_map.put("device_id", Prefs.getDeviceId(AppSupportFeedbackActivity.this));
                    server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(AppSupportFeedbackActivity.this), null);
                    new LoadFeedbackInfo(AppSupportFeedbackActivity.this, feedback_map).execute();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog still open when the activity is destroyed.
        clearDialog();
        super.onDestroy();
    }

    /**
     * Expects a position from 0 to 3, the range of mCategories.
     */
    private void setCurrentCategory(int position) {
        mCurrentCategory = mCategories[position];
    }

    /**
     * Linear search for the code; on no match i ends at the array length and is reset to 0. For
     * example, "BU" gives 2 and "XX" runs to 4, which is more than 3, so it gives 0.
     */
    private int getCurrentCategoryPosition(String category) {
        int i;
        for (i = 0; i < mCategories.length; i++) {
            if (mCategories[i].equals(category)) {
                break;
            }
        }
        i = (i > (mCategories.length - 1)) ? 0 : i;
        return i;
    }

    /**
     * Cancelable, so the user can close it with back; the task keeps running and still shows the
     * result dialog.
     */
    private void showProgressDialog(String title, String msg) {
        mProgDialog = new ProgressDialog(this);
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        mProgDialog.setCancelable(true);

        mProgDialog.show();
    }

    /**
     * Nulls the field after cancelling, so it does nothing when no progress dialog is open.
     */
    private void clearDialog() {
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    /**
     * Any non-null status from the server counts as success; its content is not examined.
     */
    private void showDialog(String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Feedback");
        if (status != null) {
            builder.setMessage(" Your Feedback has been successfully submitted. We will get back to you shortly. Thanks!");
        } else {
            builder.setMessage(" Error in submitting feedback. Please try after sometime");
        }
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                AppSupportFeedbackActivity.this.finish();
            }

        });
        // Back or an outside touch dismisses the dialog through this listener, which also closes
        // the activity, as the OK button does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
                AppSupportFeedbackActivity.this.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Used to skip UI work once the activity is finishing.
     */
    private boolean isActivityAlive() {
        return !(isFinishing());
    }

    private class LoadFeedbackInfo extends AsyncTaskEx<Void, Void, String> {
        Context mContext = null;
        Map<String, Object> mFeedbackInfo = null;


        public LoadFeedbackInfo(Context context, Map<String, Object> feedbackInfo) {
            this.mContext = context;
            this.mFeedbackInfo = feedbackInfo;
        }

        @Override
        protected void onPreExecute() {
            // Offline, no progress dialog is shown, but the request is still attempted and the
            // result dialog still appears.
            if (isActivityAlive()) {
                if (Utils.isNetworkAvailable(mContext))
                    showProgressDialog(getString(R.string.feedback_dialog_title), getString(R.string.feedback_submit_info));
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String status = null;
            try {
                // Any error caught here leaves status null, which showDialog reports as a failed
                // submission.
                status = server.addAppFeedback(mFeedbackInfo);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (WSError e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String data) {
            // Dismisses the progress dialog before showing the result, unless the user has already
            // left.
            if (isActivityAlive()) {
                clearDialog();
                showDialog(data);
            }
        }
    }
}
