package com.dralavan.ralnolia.activities;

import android.app.Application;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.widget.NumberRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeviceFeedbackActivityTest extends HomeScreens {

    @Test
    public void aDeviceRatingIsStoredUnsyncedForTheNextSync() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceFeedbackActivity activity = Robolectric.buildActivity(DeviceFeedbackActivity.class)
                .setup().get();
        ((RatingBar) activity.findViewById(R.id.rating_bar_0)).setRating(4);
        ((NumberRatingBar) activity.findViewById(R.id.rating_bar_1)).setProgress(2);
        ((RatingBar) activity.findViewById(R.id.rating_bar_4)).setRating(3);
        ((EditText) activity.findViewById(R.id.pros)).setText("Camera");
        activity.findViewById(R.id.submit_feedback_button).performClick();

        Cursor row = app.getContentResolver().query(DatabaseContract.DeviceFeedback.CONTENT_URI,
                new String[]{"happiness", "cam_feedback", "brand_rating", "pros", "sync_flag"},
                null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(4, row.getInt(0));
        assertEquals(2, row.getInt(1));
        assertEquals(3, row.getInt(2));
        assertEquals("Camera", row.getString(3));
        assertEquals(0, row.getInt(4));
        row.close();
    }
}
