/*
 * Builds Java objects from JSON text by reflection, matching JSON keys to field names. fromJson
 * parses the text. fromJsonObject creates the class through its no-argument constructor, and
 * populateFields fills fields starting with the superclass. Fields go to setFieldValue for
 * primitives and wrappers, to parseList for list fields, or to a recursive fromJsonObject for
 * other types. Errors are printed and swallowed, so a failure gives null or a partly filled object
 * instead of an exception.
 */
package app.ad.request;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper {

    /**
     * Returns null when the text does not parse as a JSON object.
     */
    public static Object fromJson(String jsonSource, Class<?> clazz){
        Object instance = null;
        try {
            JSONObject json = new JSONObject(jsonSource);
            instance = fromJsonObject(json, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return instance;
    }

    public static Object fromJsonObject(JSONObject json, Class<?> clazz){
        Object instance = null;

        try {
            instance = clazz.newInstance();
            populateFields(instance, json, clazz);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }

    public static void populateFields(Object instance, JSONObject json, Class<?> clazz) throws IllegalArgumentException, IllegalAccessException, JSONException, InstantiationException {
        // Recursing before the loop fills inherited fields first. The chain ends at Object, which
        // declares no fields.
        if (clazz.getSuperclass() != null) {
            populateFields(instance, json, clazz.getSuperclass());
        }

        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            final Class<?> cls = field.getType();
            final String attrKey = field.getName();
            // A missing key or an explicit JSON null leaves the field at whatever the constructor
            // set.
            if (!json.has(attrKey) || json.isNull(attrKey)) {
                continue;
            }
            if (cls.isPrimitive() || JsonMapper.isWrapperType(cls)) {
                setFieldValue(field, instance, json.get(attrKey));
            } else if (cls.isAssignableFrom(String.class)) {
                field.set(instance, String.valueOf(json.get(attrKey)));
            } else if (cls.isAssignableFrom(ArrayList.class)) {
                parseList(field, attrKey, instance, json);
            } else {
                // Any other type is read as a nested JSON object. cls.newInstance() is called only
                // to get the class, so the field type needs a no-argument constructor. A
                // non-object value throws JSONException, which stops the remaining fields of this
                // object from being filled.
                field.set(instance, fromJsonObject(json.getJSONObject(attrKey), cls.newInstance().getClass()));
            }
        }
    }

    /**
     * Fills the field only when its generic argument is a concrete class; for raw or wildcard
     * types the field is left as is. A key holding something other than a JSONArray sets an empty
     * list. Elements that are JSON objects are mapped recursively. Other elements are kept only if
     * their class fits the element class, so for ArrayList<Long> a JSON 3, which org.json reads as
     * Integer, is dropped.
     */
    public static ArrayList<Object> parseList(Field field, String attrKey, Object instance, JSONObject json) throws JSONException, IllegalArgumentException, IllegalAccessException {
        ArrayList<Object> list = new ArrayList<Object>();

        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type actualType = pt.getActualTypeArguments()[0];
            if (actualType instanceof Class) {
                Class<?> actualClass = (Class<?>) pt.getActualTypeArguments()[0];
                Object obj = null;
                if (json.get(attrKey) instanceof JSONArray) {
                    JSONArray array = json.getJSONArray(attrKey);
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) instanceof JSONObject) {
                            obj = JsonMapper.fromJsonObject(array.getJSONObject(i), actualClass);
                            list.add(obj);
                        } else if (actualClass.isAssignableFrom(array.get(i).getClass())) {
                            obj = array.get(i);
                            list.add(obj);
                        }
                    }
                }
                field.set(instance, list);
            }
        }

        return list;
    }

    public static void setFieldValue(Field field, Object obj, Object value) throws IllegalArgumentException, IllegalAccessException {
        // An Integer value goes straight into an Integer field. For a primitive int field,
        // int.class.isAssignableFrom(Integer.class) is false, so the value goes through
        // convertValue as a string. JSON "12" into an int gives 12, while 1.5 throws
        // NumberFormatException.
        if (field.getType().isAssignableFrom(value.getClass())) {
            field.set(obj, value);
        } else {
            field.set(obj, convertValue(field.getType(), value.toString()));
        }
    }

    /**
     * char takes the first character, so "" throws StringIndexOutOfBoundsException.
     * Boolean.valueOf gives true only for "true" in any letter case. Any type not listed gets the
     * string back.
     */
    public static final Object convertValue(final Class<?> cls, final String s)
            throws NumberFormatException, IllegalArgumentException {
        if (int.class == cls || Integer.class == cls) {
            return Integer.parseInt(s);
        } else if (long.class == cls || Long.class == cls) {
            return Long.parseLong(s);
        } else if (short.class == cls || Short.class == cls) {
            return Short.parseShort(s);
        } else if (char.class == cls || Character.class == cls) {
            return s.charAt(0);
        } else if (byte.class == cls || Byte.class == cls) {
            return Byte.valueOf(s);
        } else if (float.class == cls || Float.class == cls) {
            return Float.parseFloat(s);
        } else if (double.class == cls || Double.class == cls) {
            return Double.parseDouble(s);
        } else if (boolean.class == cls || Boolean.class == cls) {
            return Boolean.valueOf(s);
        }
        return s;
    }

    public static boolean isWrapperType(Class<?> cls) {
        // Compares class names against the eight primitive wrappers only; String and Void are not
        // counted.
        if (cls.getName().equals(Boolean.class.getName()) || cls.getName().equals(Byte.class.getName()) || cls.getName().equals(Character.class.getName()) || cls.getName().equals(Short.class.getName()) || cls.getName().equals(Integer.class.getName()) || cls.getName().equals(Long.class.getName()) || cls.getName().equals(Float.class.getName()) || cls.getName().equals(Double.class.getName())) {
            return true;
        } else {
            return false;
        }
    }
}
