package org.talmeto.sdk;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result for the script. The JSON is built when the result is, so a map cleared after posting
 * (as handleDeepLink does) still reads as it was. toString is the text the script receives.
 */
public class SdkResult {
    private final JSONObject json = new JSONObject();

    public SdkResult(SdkResultCode code) {
        this(code, null);
    }

    public SdkResult(SdkResultCode code, Map data) {
        try {
            json.put("code", code.getCode());
            json.put("message", code.getMessage());
            if (data != null) {
                json.put("data", new JSONObject(data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
