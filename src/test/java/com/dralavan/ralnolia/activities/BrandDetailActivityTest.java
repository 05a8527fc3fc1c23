package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.fragments.BrandServiceCentersFragment;
import com.dralavan.ralnolia.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrandDetailActivityTest extends HomeScreens {

    @Test
    public void showsTheBrandAndItsDevices() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class)
                .putExtra("ID", 1).putExtra("BRANDNAME", "Samsung").putExtra("CATEGORY", "devices");
        final BrandDetailActivity activity = Robolectric.buildActivity(BrandDetailActivity.class, intent)
                .setup().get();
        final RecyclerView devices = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        idleUntil(() -> {
            TextView name = (TextView) activity.findViewById(R.id.brand_name);
            return name.getText().length() > 0 && devices.getAdapter() != null
                    && devices.getAdapter().getItemCount() > 0;
        });
        layOut(devices);

        assertEquals("Samsung", ((TextView) activity.findViewById(R.id.brand_name)).getText().toString());
        assertEquals(Arrays.asList("Samsung Galaxy A9 Pro", "Samsung Galaxy S7", "Samsung Galaxy J7"),
                deviceNames(devices));
    }

    @Test
    public void showsThePartnerAndAuthorisedServiceCentresOfTheStoredCity() {
        Prefs.setLastKnownLocationLocality(RuntimeEnvironment.getApplication(), "Bengaluru");
        Prefs.setLastKnownLocationState(RuntimeEnvironment.getApplication(), "Karnataka");
        Prefs.setPrefLastKnownLocationLatitude(RuntimeEnvironment.getApplication(), "12.97");
        Prefs.setPrefLastKnownLocationLongitude(RuntimeEnvironment.getApplication(), "77.59");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class)
                .putExtra("ID", 1).putExtra("BRANDNAME", "Samsung").putExtra("SERVICE_CENTERS", true);
        BrandDetailActivity activity = Robolectric.buildActivity(BrandDetailActivity.class, intent)
                .setup().get();
        final RecyclerView centres = (RecyclerView) serviceFragment(activity).getView()
                .findViewById(R.id.my_recycler_view);
        idleUntil(() -> centres.getAdapter() != null && centres.getAdapter().getItemCount() > 3);
        layOut(centres);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < centres.getChildCount(); i++) {
            TextView name = (TextView) centres.getChildAt(i).findViewById(R.id.service_center_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        assertEquals(Arrays.asList("FixIt Indiranagar", "Samsung Care MG Road"), names);
    }

    private static Fragment serviceFragment(BrandDetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrandServiceCentersFragment) {
                return f;
            }
        }
        throw new AssertionError("no service centre tab");
    }
}
