// Stand-in for Google Analytics (com.google.android.gms.analytics), here, with no service behind it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its tracking id ("&tid") and every hit it is sent, in order, readable through getHits();
 * the settings change nothing.
 */
public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public String get(String key) {
        return "&tid".equals(key) ? trackingId : null;
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setSampleRate(double sampleRate) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void setSessionTimeout(long sessionTimeout) {
    }

    public synchronized void send(Map<String, String> params) {
        hits.add(new HashMap<>(params));
    }

    /**
     * A copy of the hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
