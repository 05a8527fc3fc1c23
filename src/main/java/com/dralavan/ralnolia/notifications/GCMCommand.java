package com.dralavan.ralnolia.notifications;

import android.content.Context;

/**
 * One instance per action is shared by every message. Implementations cast extraData to String.
 */
public abstract class GCMCommand {
    /**
     * Called when a GCM message is received, with the inner command data part.
     * 
     * @param context The service context.
     * @param type The command type string.
     * @param extraData The GCM message data payload, serialized back to a JSON string.
     */
    public abstract void execute(Context context, String type, Object extraData);
}
