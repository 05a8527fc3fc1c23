package com.ralnolia.framework.api;

import java.util.Map;

/**
 * A generated "my device" record from /me/?type=syncstat. Only the number of records is read,
 * so it keeps no fields.
 */
public class my_Device {

    public my_Device(Map<String, Object> m) {
    }
}
