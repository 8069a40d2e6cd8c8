/*
 * Bridges org.json objects and Gson, and reads a fixed response envelope. The parse methods render
 * a JSONObject back to text and hand it to Gson, which is created fresh with default settings on
 * every call. The get...Safely readers log failures and return null or the caller's default
 * instead of throwing. fillObject copies matching keys into an object through its setters, and
 * parseResponse reads the Response/Header/Body structure into a StateHolder.
 */
package app.file;

import app.state.StateHolder;

import com.lanvezo.ott.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils
{
  public static final String SET_HEAD = "set";
  public static final String TAG = "JsonUtils";

  public static <T> T parseObject(JSONObject jsonObject, Class<T> clazz)
  {
    return fromJson2(jsonObject.toString(), clazz);
  }

  public static Object parseObjectType(JSONObject jsonObject, Type typeToken)
  {
    return fromJsonType(jsonObject.toString() , typeToken);
  }

  /**
   * Returns null when the key is missing or its value is not an object; the failure is only logged
   * at debug level.
   */
  public static JSONObject getJSONObjectSafely(JSONObject jsonObject, String key)
  {
    JSONObject jSONObject=null;
    try
    {
       jSONObject = jsonObject.getJSONObject(key);
    }catch (Throwable ex){
      LogUtils.debug(TAG, new StringBuilder().append("Fail to getJSONObjectSafty, because of ").append(ex.toString()).toString());
    }
    return jSONObject;
  }

  public static JSONArray getJSONArraySafely(JSONObject jsonObject, String key)
  {
    JSONArray jsonArray=null;
    try
    {
      jsonArray = jsonObject.getJSONArray(key);
    }catch (Throwable ex){
      LogUtils.debug(TAG, new StringBuilder().append("Fail to getJSONArraySafty, because of ").append(ex.toString()).toString());
    }
    return jsonArray;
  }

  /**
   * Returns def unchanged when the key is missing or the value cannot be read as an int.
   */
  public static int getIntSafely(JSONObject jsonObject, String key, int def)
  {
    try
    {
       def = jsonObject.getInt(key);
    }catch (Throwable ex) {
      LogUtils.debug(TAG, new StringBuilder().append("Fail to getJsonInt , because of ").append(ex.toString()).toString());
    }
    return def;
  }


  public static String getStringSafely(JSONObject jsonObject, String key, String def)
  {
    try
    {
        def = jsonObject.getString(key);
    }catch (Throwable ex){
      LogUtils.debug(TAG, new StringBuilder().append("Fail to getJsonString , because of ").append(ex.toString()).toString());
    }
    return def;
  }

  // Calls the matching setter for every declared field whose capitalized name is a key in the JSON.
  public static void fillObject(JSONObject jsonObject, Object target)
  {
    // Only the runtime class's own fields and setters are seen, not inherited ones. For example, a
    // field named count maps to key "Count" and setter setCount with the field's type. Keys
    // missing from the JSON are skipped, and a setter that is absent or rejects the value is
    // logged and skipped.
    Class<?> clazz = target.getClass();
    for (Field field : clazz.getDeclaredFields()) {
        Object value;
        String key = field.getName();
        key = capitalize(key);
        value = jsonObject.opt(key);
        if (value != null) {
            try {
                String setterName = SET_HEAD + key;
                Method method = clazz.getDeclaredMethod(setterName, field.getType());
                method.invoke(target , value);
            }catch (Exception ex) {
                LogUtils.debug(TAG, "auto set value fail.name=" + key + "  type=" + field.getType() + "  value=" + value + "  object=" + value.getClass());
            }
        }
    }
  }

  public static String capitalize(String name)
  {
    // Requires a non-empty name, because charAt(0) throws on an empty string.
    return new StringBuilder().append(Character.toUpperCase(name.charAt(0))).append(name.substring(1)).toString();
  }

  /**
   * Expects {"Response":{"Header":{"RC":..,"RM":..},"Body":{..}}}. Active is set once the text
   * parses, and Ready once Response and Header are found. Body is optional and becomes a null
   * payload when absent. Any exception, such as a missing Header or RC, sets code -1 but keeps the
   * flags already set.
   */
  public static StateHolder parseResponse(String json)
  {
    StateHolder stateHolder = new StateHolder();
    try {
      JSONObject jsonObject = new JSONObject(json);
      stateHolder.setActive(true);
      JSONObject responseJSON = jsonObject.getJSONObject("Response");
      JSONObject headerJSON = responseJSON.getJSONObject("Header");
      JSONObject bodyJSON = getJSONObjectSafely(responseJSON, "Body");
      stateHolder.setReady(true);
      if(headerJSON!=null ) {
          stateHolder.setCode(headerJSON.getInt("RC"));
          stateHolder.setMessage(headerJSON.getString("RM"));
          // Paused marks a non-negative result code: RC 0 sets it, while RC -2 leaves it false.
          if (stateHolder.getCode() >= 0) {
              stateHolder.setPaused(true);
          }
          stateHolder.setPayload(bodyJSON);
      }
    }catch (Throwable ex){
        LogUtils.debug(TAG , ex);
        stateHolder.setCode(-1);
        stateHolder.setMessage(ex.getStackTrace().toString());
    }
    return stateHolder;
  }

  public static Gson createGson()
  {
    return new GsonBuilder().create();
  }

  public static String toJson2(Object object)
  {
    Gson gson = createGson();
    return gson.toJson(object);
  }

  public static <T> T fromJson2(String json, Class<T> type)
  {
      Gson gson = createGson();
      Object object = gson.fromJson(json, type);
      // Primitives.wrap maps a primitive class to its wrapper. So fromJson2("5", int.class) casts
      // the boxed Integer with Integer.class instead of failing on int.class.cast.
      return Primitives.wrap(type).cast(object);
  }

  public static Object fromJsonType(String json, Type type)
  {
      Gson gson = createGson();
      return gson.fromJson(json, type);
  }

  public static <T> String toJsonArray(List<T> list)
  {
      Gson gson = createGson();
      // T is erased at run time, so the token describes a list whose element type is unknown.
      TypeToken typeToken = new TypeToken<List<T>>()
      {
      };
      Type type = typeToken.getType();
      JsonElement jsonElement = gson.toJsonTree(list, type);
      if (jsonElement.isJsonArray()) {
          JsonArray jsonArray = jsonElement.getAsJsonArray();
          return jsonArray.toString();
      }
      // Reached when the tree is not an array, for example for a null list, which Gson turns into
      // JsonNull.
      throw new TypeNotPresentException("JsonArray", null);
  }
}
