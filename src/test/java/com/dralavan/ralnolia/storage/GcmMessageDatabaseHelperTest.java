package com.dralavan.ralnolia.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralavan.ralnolia.notifications.model.AnnouncementModel;
import com.dralavan.ralnolia.notifications.model.OfferModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GcmMessageDatabaseHelperTest {

    @Test
    public void storedMessagesComeBackAsTheirActionsModelsAndUnknownActionsAreSkipped() {
        GcmMessageDatabaseHelper helper = new GcmMessageDatabaseHelper(RuntimeEnvironment.getApplication());
        helper.InsertMessage("offers", "{\"format\":\"1.0.00\",\"title\":\"Sale\",\"message\":\"Half price\","
                + "\"category\":\"discount\",\"url\":\"http://img\",\"extradata\":7}");
        helper.InsertMessage("announcement", "{\"format\":\"1.0.00\",\"title\":\"New\",\"category\":\"device_list\","
                + "\"extradata\":\"1,2\",\"device_category\":\"phone,tablet\",\"mydevice_id\":\"42\"}");
        helper.InsertMessage("unknown", "{}");

        List<GcmMessage_Model> messages = helper.queryMessages();

        assertEquals(2, messages.size());
        for (GcmMessage_Model message : messages) {
            assertEquals(0, message.getNew_marker());
            if (message.getAction().equals("offers")) {
                OfferModel offer = (OfferModel) message.getContent();
                assertEquals("1.0.00", offer.getFormat());
                assertEquals("Half price", offer.getMessage());
                assertEquals("discount", offer.getCategory());
                assertEquals("http://img", offer.getUrl());
                assertEquals(7, offer.getExtradata());
            } else {
                AnnouncementModel announcement = (AnnouncementModel) message.getContent();
                assertEquals("New", announcement.getTitle());
                assertEquals("1,2", announcement.getExtradata());
                assertEquals("phone,tablet", announcement.getDevice_category());
                assertEquals("42", announcement.getMydevice_id());
            }
            assertTrue(message.getTimestamp() > 0);
        }
    }
}
