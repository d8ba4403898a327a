/*
 * A Volley POST string request that carries a password reminder's device id, email, password and
 * title as form parameters.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import java.util.HashMap;
import java.util.Map;

final class ReminderRequest extends com.android.volley.toolbox.StringRequest {
    final String deviceId;
    final String email;
    final String pass;
    final String title;

    ReminderRequest(String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String deviceId, String email, String password, String title) {
        super(Method.POST, url, listener, errorListener);
        this.deviceId = deviceId;
        this.email = email;
        this.pass = password;
        this.title = title;
    }

    @Override
    public final Map<String, String> getParams() {

        // Volley calls this when it builds the request body; deviceid, email, pass and title are
        // the parameter names the server receives.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("deviceid", deviceId);
        parameters.put("email", email);
        parameters.put("pass", pass);
        parameters.put("title", title);

        return parameters;
    }
}
