// Stand-in for the Google Analytics SDK, written for this project: builders that turn an
// event or a screen view into the parameter map a Tracker sends.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static final String KEY_HIT_TYPE = "hitType";

    public static class EventBuilder {
        private String category;
        private String action;
        private String label;

        public EventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> map = new HashMap<String, String>();
            map.put(KEY_HIT_TYPE, "event");
            map.put("category", category);
            map.put("action", action);
            map.put("label", label);
            return map;
        }
    }

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> map = new HashMap<String, String>();
            map.put(KEY_HIT_TYPE, "screenview");
            return map;
        }
    }
}
