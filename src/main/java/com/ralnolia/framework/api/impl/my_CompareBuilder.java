package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.my_Compares;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class my_CompareBuilder extends JSONBuilder<my_Compares> {

    @Override
    public my_Compares build(JSONObject node) {
        Map<String, Object> map = null;

        try {
            if (!JsonUtil.isEmptyObject(node)) {
                map = JsonUtil.toMap(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new my_Compares(map);
    }
}
