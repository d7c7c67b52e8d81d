// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), here, with no service behind it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message made from the extras of the intent that delivers it: "from" is the sender and
 * every other extra is a data entry.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!"from".equals(key) && value != null) {
                data.put(key, value.toString());
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
