package bi.agent.event;

import org.json.JSONObject;

/**
 * One BI event: the log fields (data), the base info that goes with it (name), the log's
 * category and its upload strategy (priority).
 */
public class BIEvent {
    public String category = "";
    public int priority;
    public JSONObject data = new JSONObject();
    public String name;

    public static class EventBuilder {
        private final BIEvent event = new BIEvent();

        public EventBuilder setPriority(int priority) {
            event.priority = priority;
            return this;
        }

        public EventBuilder putData(String key, String value) {
            try {
                event.data.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Puts key and value into the object under id, which is made when missing.
         */
        public EventBuilder putNestedData(String id, String key, String value) {
            try {
                JSONObject nested = event.data.optJSONObject(id);
                if (nested == null) {
                    nested = new JSONObject();
                    event.data.put(id, nested);
                }
                nested.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public EventBuilder setData(JSONObject data) {
            event.data = data == null ? new JSONObject() : data;
            return this;
        }

        /**
         * The base info (a JSON text) sent with the event.
         */
        public EventBuilder setData(String baseInfo) {
            event.name = baseInfo;
            return this;
        }

        /**
         * The log fields from a JSON text; text that is no JSON object leaves them empty.
         */
        public EventBuilder parseData(String data) {
            try {
                event.data = new JSONObject(data);
            } catch (Exception e) {
                event.data = new JSONObject();
            }
            return this;
        }

        public BIEvent build() {
            return event;
        }
    }
}
