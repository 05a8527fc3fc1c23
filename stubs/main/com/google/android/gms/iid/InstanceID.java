/*
 * Plain stand-in for Google Play services' InstanceID (play-services-iid is not served): getToken
 * hands out one random token per install, kept in the app's own preferences file, in place of the
 * token Google's servers would issue.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences mStore;

    private InstanceID(Context context) {
        mStore = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = mStore.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            mStore.edit().putString(key, token).apply();
        }
        return token;
    }
}
