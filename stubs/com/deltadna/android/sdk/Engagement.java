// Stand-in for the deltaDNA SDK's Engagement (analytics and engagement service, not served by
// any registry): a decision point with its parameters, and the decision service's answer, which
// stays empty here because there is no such service.
package com.deltadna.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class Engagement {

    private final String decisionPoint;
    private final JSONObject params = new JSONObject();
    private JSONObject json;

    public Engagement(String decisionPoint) {
        this.decisionPoint = decisionPoint;
    }

    public Engagement putParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public boolean isSuccessful() {
        return json != null;
    }

    public JSONObject getJson() {
        return json;
    }
}
