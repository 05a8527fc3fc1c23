package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.HomeScreenPreference;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class Home_screenpreference_builder extends JSONBuilder<HomeScreenPreference> {

    @Override
    public HomeScreenPreference build(JSONObject node) {
        Map<String, Object> map = null;

        try {
            if (!JsonUtil.isEmptyObject(node)) {
                map = JsonUtil.toMap(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new HomeScreenPreference(map);
    }
}
