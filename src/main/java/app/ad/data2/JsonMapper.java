package app.ad.data2;

import com.google.gson.Gson;

/** The shared Gson instance the data layer parses server replies with. */
public class JsonMapper {
    public static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
