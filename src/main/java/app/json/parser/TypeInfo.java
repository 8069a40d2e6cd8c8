/*
 * Describes a Java type as one of eleven kind codes, plus the class for TYPE_OBJECT and a nested
 * TypeInfo for the elements of a list or the values of a map. fromType builds these descriptions
 * recursively from reflection types, and the parser reads kind to decide how to convert each JSON
 * value.
 */
package app.json.parser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class TypeInfo {

    public static final int TYPE_BOOLEAN = 0;

    public static final int TYPE_BYTE = 1;
    public static final int TYPE_SHORT = 2;
    public static final int TYPE_INT = 3;
    public static final int TYPE_LONG = 4;

    public static final int TYPE_FLOAT = 5;
    public static final int TYPE_DOUBLE = 6;

    public static final int TYPE_STRING = 7;

    public static final int TYPE_LIST = 8;
    public static final int TYPE_MAP = 9;

    public static final int TYPE_OBJECT = 10;

    /**
     * One of the TYPE_ codes above.
     */
    public int kind;

    public static final int SCALAR_BOOLEAN = 0;

    public static final int SCALAR_BYTE = 1;
    public static final int SCALAR_SHORT = 2;
    public static final int SCALAR_INT = 3;
    public static final int SCALAR_LONG = 4;

    public static final int SCALAR_FLOAT = 5;
    public static final int SCALAR_DOUBLE = 6;

    /**
     * Set only for TYPE_OBJECT; it is the class the parser instantiates and scans for bindings.
     */
    public Class rawClass = null;

    /**
     * Describes list elements or map values; null for scalars, and for raw List and Map until
     * parse links one.
     */
    public TypeInfo elementType = null;


    public TypeInfo(int kind, Class rawClass, TypeInfo elementType) {
        this.kind = kind;
        this.rawClass = rawClass;

        this.elementType = elementType;
    }

    /**
     * Returns null for parameterized types other than List and Map and for any Type that is
     * neither a ParameterizedType nor a Class. For example, List<Map<String, Integer>> gives a
     * list whose elementType is a map whose elementType is TYPE_INT.
     */
    public static TypeInfo fromType(Type t) {

        if (t instanceof ParameterizedType) {

            ParameterizedType type = (ParameterizedType) t;

            // The raw type must be exactly List or Map, so ArrayList<String> or HashMap<String,
            // Integer> give null.
            if (type.getRawType() == List.class) {

                TypeInfo ti = fromType(type.getActualTypeArguments()[0]);

                return new TypeInfo(TYPE_LIST, null, ti);
            } else if (type.getRawType() == Map.class) {

                // Only the value type argument is kept, because map keys are always the JSON key
                // strings.
                TypeInfo ti = fromType(type.getActualTypeArguments()[1]);

                return new TypeInfo(TYPE_MAP, null, ti);
            }

            return null;
        } else if (t instanceof Class) {

            Class type = (Class) t;

            // Primitive and wrapper classes share a kind.
            if (boolean.class == type || Boolean.class == type) {

                return new TypeInfo(TypeInfo.TYPE_BOOLEAN, null, null);
            } else if (byte.class == type || Byte.class == type) {

                return new TypeInfo(TypeInfo.TYPE_BYTE, null, null);
            } else if (short.class == type || Short.class == type) {

                return new TypeInfo(TYPE_SHORT, null, null);
            } else if (int.class == type || Integer.class == type) {

                return new TypeInfo(TypeInfo.TYPE_INT, null, null);
            } else if (long.class == type || Long.class == type) {

                return new TypeInfo(TypeInfo.TYPE_LONG, null, null);
            } else if (float.class == type || Float.class == type) {

                return new TypeInfo(TypeInfo.TYPE_FLOAT, null, null);
            } else if (double.class == type || Double.class == type) {

                return new TypeInfo(TypeInfo.TYPE_DOUBLE, null, null);
            } else if (String.class == type) {

                return new TypeInfo(TypeInfo.TYPE_STRING, null, null);
            } else if (List.class.equals(type)) {

                return new TypeInfo(TypeInfo.TYPE_LIST, null, null);
            } else if (Map.class.equals(type)) {

                return new TypeInfo(TYPE_MAP, null, null);
            } else {

                // Any other class, including ArrayList and HashMap used without type arguments, is
                // treated as an object with bindable members.
                return new TypeInfo(TYPE_OBJECT, type, null);
            }
        }

        return null;
    }
}
