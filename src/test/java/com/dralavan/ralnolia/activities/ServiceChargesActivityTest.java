package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.StubHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceChargesActivityTest extends HomeScreens {

    @Test
    public void aRepairRequestWithTwoChargesReachesTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceChargesActivity.class)
                .putExtra("retailer code", "RT101").putExtra("BRANDNAME", "Samsung")
                .putExtra("service provider id", 1);
        ServiceChargesActivity activity = Robolectric.buildActivity(ServiceChargesActivity.class, intent)
                .setup().get();
        final ViewGroup charges = (ViewGroup) activity.findViewById(R.id.service_items_container);
        idleUntil(() -> charges.getChildCount() == 3);
        ((CheckBox) charges.getChildAt(0).findViewById(R.id.service_item_name)).setChecked(true);
        ((CheckBox) charges.getChildAt(1).findViewById(R.id.service_item_name)).setChecked(true);
        activity.findViewById(R.id.confirm_service_charge).performClick();

        AlertDialog booking = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) booking.findViewById(R.id.customer_name)).setText("Asha");
        ((EditText) booking.findViewById(R.id.customer_number)).setText("9876543210");
        ((EditText) booking.findViewById(R.id.model_name)).setText("Galaxy S7");
        booking.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> message().startsWith("Your request"));

        assertEquals("Your request number is SR1001. The service centre will call you.", message());
        String stored = StubHttp.get(sServer.getUrl(), "/ralnolia/api/v1/servicerequest/").toString();
        assertTrue(stored, stored.contains("Screen replacement") && stored.contains("Battery replacement")
                && stored.contains("\"customer_name\":\"Asha\""));
    }

    private static String message() {
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
