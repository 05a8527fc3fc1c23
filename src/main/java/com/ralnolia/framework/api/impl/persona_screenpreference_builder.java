package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.PersonaScreenPreference;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class persona_screenpreference_builder extends JSONBuilder<PersonaScreenPreference> {

    @Override
    public PersonaScreenPreference build(JSONObject node) {
        Map<String, Object> map = null;

        try {
            if (!JsonUtil.isEmptyObject(node)) {
                map = JsonUtil.toMap(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new PersonaScreenPreference(map);
    }
}
