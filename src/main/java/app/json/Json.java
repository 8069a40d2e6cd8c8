package app.json;

import java.util.List;
import java.util.Map;

import app.json.parser.JsonParser2;
import draronex.json.JSONException;

public class Json {

    /**
     * Parses a JSON object into a new instance of the given class.
     * Values are bound to public fields and to public single-argument methods.
     */
    public static final <T> T parseObject(String s, Class<T> type) throws JSONException {

        // The parser checks no type at runtime; a mismatch shows only when the caller reads the
        // fields.
        Object obj = new JsonParser2(s).parse(JsonParser2.PARSE_OBJECT, type);

        return (T) obj;
    }

    /**
     * Parses a JSON object into a map.
     *
     * @param valueType  the value type inside the map
     * @param properties element types of nested lists or maps, each one for the type before it
     */
    public static final <T> Map<String, T> parseMap(String s, Class<T> valueType, Class... properties) throws JSONException {

        // valueType is the map value type; each class in properties is linked as the elementType
        // of the type before it.
        Object obj = new JsonParser2(s).parse(JsonParser2.PARSE_MAP, valueType, properties);

        return (Map<String, T>) obj;
    }

    /**
     * Parses a JSON array into a list.
     *
     * @param elementType the element type inside the list
     * @param properties element types of nested lists or maps, each one for the type before it
     */
    public static final <T> List<T> parseList(String s, Class<T> elementType, Class... properties) throws JSONException {

        // The input must start with an array; the opening bracket is skipped by position without
        // checking which character it is.
        Object obj = new JsonParser2(s).parse(JsonParser2.PARSE_ARRAY, elementType, properties);

        return (List<T>) obj;
    }
}
