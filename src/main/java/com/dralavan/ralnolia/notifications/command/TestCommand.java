package com.dralavan.ralnolia.notifications.command;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.notifications.GCMCommand;
import com.dralavan.ralnolia.notifications.VendorGcmListenerService;
import com.dralavan.ralnolia.utils.Log;

/**
 * Command to check that pushes arrive: shows the message in a simple notification.
 */
public class TestCommand extends GCMCommand {
    private static final String TAG = "TestCommand";

    class TestData {
        private String format;
        private String message;
    }

    @Override
    public void execute(Context context, String type, Object extraData) {
        Log.i(TAG, "Received GCM message: " + type);
        TestData command = null;
        try {
            command = new Gson().fromJson((String) extraData, TestData.class);
        } catch (JsonSyntaxException e) {
            Log.i(TAG, "Error while decoding extraData: " + e.toString());
        }
        if (command == null || !"1.0.00".equals(command.format)) {
            Log.w(TAG, "GCM test command has unrecognized format: "
                    + (command == null ? null : command.format));
            return;
        }
        ((VendorGcmListenerService) context).sendNotification(command.message);
    }
}
