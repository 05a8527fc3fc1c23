package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class DeviceBuilder extends JSONBuilder<Device> {

    @Override
    public Device build(JSONObject node) {
        Map<String, Object> map = null;

        try {
            if (!JsonUtil.isEmptyObject(node)) {
                map = JsonUtil.toMap(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Device(map);
    }
}
