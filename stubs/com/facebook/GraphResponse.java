// Stand-in for the Facebook SDK: the answer to a Graph request; no JSON object when it failed.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;
    private final String error;

    GraphResponse(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    public JSONArray getJSONArray() {
        return null;
    }

    @Override
    public String toString() {
        return "{Response: " + (object != null ? object : "error: " + error) + "}";
    }
}
