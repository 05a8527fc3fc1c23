package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.my_Device;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class my_DeviceBuilder extends JSONBuilder<my_Device> {

    @Override
    public my_Device build(JSONObject node) {
        Map<String, Object> map = null;

        try {
            if (!JsonUtil.isEmptyObject(node)) {
                map = JsonUtil.toMap(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new my_Device(map);
    }
}
