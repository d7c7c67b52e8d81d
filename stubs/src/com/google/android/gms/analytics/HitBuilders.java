// Stand-in for Google Analytics (com.google.android.gms.analytics), here, with no service behind it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders for the hits a Tracker is sent.
 */
public class HitBuilders {

    /**
     * An event hit: the keys "category", "action", "label" and "value" hold what was set.
     */
    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            params.put("value", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
