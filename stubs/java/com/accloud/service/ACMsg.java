/*
 * Stand-in for the AbleCloud IoT cloud SDK (not served by any registry): a named message with
 * key/value fields, sent to and received from a cloud service.
 */
package com.accloud.service;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ACMsg {
    private String name;
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public String getString(String key) {
        Object value = fields.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** {"name": name, "fields": {every put key: its value}}, the form sent to the service. */
    public JSONObject toJSONObject() {
        try {
            JSONObject values = new JSONObject();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                values.put(field.getKey(), field.getValue() == null ? JSONObject.NULL : field.getValue());
            }
            JSONObject msg = new JSONObject();
            msg.put("name", name == null ? JSONObject.NULL : name);
            msg.put("fields", values);
            return msg;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return "ACMsg" + toJSONObject();
    }
}
