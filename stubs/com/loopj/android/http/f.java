// Stand-in for the async HTTP client's JSON response handler.
package com.loopj.android.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class f extends k {

    public abstract void a(JSONObject response);

    @Override
    void onSuccess(byte[] body) {
        try {
            // An array or an empty body fails here, while the library's JSON handler accepts both.
            final JSONObject response = new JSONObject(new String(body, StandardCharsets.UTF_8));
            post(new Runnable() {
                @Override
                public void run() {
                    a(response);
                }
            });
        } catch (final JSONException e) {
            sendFailureMessage(e);
        }
    }
}
