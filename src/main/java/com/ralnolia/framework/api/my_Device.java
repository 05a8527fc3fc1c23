package com.ralnolia.framework.api;

import java.util.Map;

/**
 * A generated "my device" record from /me/?type=syncstat: id, user, model.
 */
public class my_Device {
    private int id;
    private String user;
    private String model;

    public my_Device(Map<String, Object> m) {
        if (m == null) {
            return;
        }
        id = (int) Device.num(m, "id", id);
        user = Device.str(m, "user", user);
        model = Device.str(m, "model", model);
    }
}
