package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.AppStore;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class AppStoreBuilder extends JSONBuilder<AppStore> {

    @Override
    public AppStore build(JSONObject node) {
        Map<String, Object> map = null;

        try {
            if (!JsonUtil.isEmptyObject(node)) {
                map = JsonUtil.toMap(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new AppStore(map);
    }
}
