package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.persona_matcher;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class persona_builder extends JSONBuilder<persona_matcher> {

    @Override
    public persona_matcher build(JSONObject node) {
        Map<String, Object> map = null;

        try {
            if (!JsonUtil.isEmptyObject(node)) {
                map = JsonUtil.toMap(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new persona_matcher(map);
    }
}
