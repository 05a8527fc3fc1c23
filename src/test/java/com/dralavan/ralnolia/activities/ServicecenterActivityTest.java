package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.dralavan.ralnolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicecenterActivityTest extends HomeScreens {

    @Test
    public void locatingAPartnerCentreOpensItsBrandsServiceCentresInTheChosenCity() {
        ServicecenterActivity activity = Robolectric.buildActivity(ServicecenterActivity.class).setup().get();
        Fragment partner = activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(7004, partner.getArguments().getInt("service center type"));
        final View page = partner.getView();
        idleUntil(() -> {
            Spinner city = (Spinner) page.findViewById(R.id.city_spinner);
            return city.getAdapter() != null && city.getAdapter().getCount() > 0;
        });

        page.findViewById(R.id.locate).performClick();
        Intent locate = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandDetailActivity.class.getName(), locate.getComponent().getClassName());
        assertEquals("Samsung", locate.getStringExtra("BRANDNAME"));
        assertEquals(1, locate.getIntExtra("ID", 0));
        assertEquals("Karnataka", locate.getStringExtra("servicelocationstate"));
        assertEquals("Bengaluru", locate.getStringExtra("servicelocationcity"));
    }
}
