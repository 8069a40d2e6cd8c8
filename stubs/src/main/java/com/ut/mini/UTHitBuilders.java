// Stand-in for the hit builders of the maker's analytics SDK (UT), which is not served: a builder
// collects the hit's fields into the map that a tracker takes.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<String, String>();

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            fields.put("event", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            fields.put("page", page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            fields.put("duration", String.valueOf(duration));
            return this;
        }

        public UTCustomHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                fields.putAll(properties);
            }
            return this;
        }
    }
}
