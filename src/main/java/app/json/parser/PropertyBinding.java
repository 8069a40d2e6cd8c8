/*
 * Binds one JSON key to a public field or a public single-argument method of a class and stores
 * parsed values through it. It extends TypeInfo, so the kind, rawClass and elementType of the
 * member's type travel with it and the binding itself can be passed as the TypeInfo of a nested
 * object. setValue receives a value code chosen by the caller from the JSON token, and the
 * binding's kind decides how numbers and nulls are converted.
 */
package app.json.parser;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertyBinding extends TypeInfo {

    /**
     * findBinding sets exactly one of field and method; setValue tries the field first and returns
     * false when both are null.
     */
    public Field field = null;

    public Method method = null;


    public PropertyBinding(int kind, Class rawClass, TypeInfo elementType, Field field, Method method) {
        super(kind, rawClass, elementType);

        this.field = field;
        this.method = method;
    }

    /**
     * @param valueType 0 object, 1 array, 2 string, 3 number, 4 true, 5 false, 6 null
     */
    public boolean setValue(Object obj, int valueType, Object value)
            throws IllegalAccessException, InvocationTargetException {

        if (null != field) {


            // Codes 4 and 5 use setBoolean whatever the kind, since parseObjectInto sends them
            // only for a boolean binding.
            switch (valueType) {
                case 4:

                    field.setBoolean(obj, true);

                    return true;

                case 5:

                    field.setBoolean(obj, false);

                    return true;

                // A JSON null becomes false for a boolean, the zero of a numeric kind and null for
                // anything else, so a primitive field is never handed null.
                case 6: {

                    switch (this.kind) {

                        case TypeInfo.TYPE_BOOLEAN: {

                            field.setBoolean(obj, false);

                            return true;
                        }
                        case TypeInfo.TYPE_BYTE:
                        case TypeInfo.TYPE_SHORT:
                        case TypeInfo.TYPE_INT:
                        case TypeInfo.TYPE_LONG:

                        case TypeInfo.TYPE_FLOAT:
                        case TypeInfo.TYPE_DOUBLE:

                            // Reuses the number path with the text 0, so an int gets 0 and a
                            // double gets 0.0 through the same parse calls.
                            return setValue(obj, 3, "0");

                        default:
                            field.set(obj, null);
                            return true;
                    }
                }
                // Parses the text with the parser for the binding's kind; for example, "42" with
                // TYPE_LONG calls setLong with 42L. false tells the caller the binding is not
                // numeric, and text the kind cannot parse throws NumberFormatException.
                case 3:

                    switch (this.kind) {

                        case TypeInfo.TYPE_BYTE:

                            field.setByte(obj, Byte.parseByte((String) value));

                            return true;

                        case TypeInfo.TYPE_SHORT:

                            field.setShort(obj, Short.parseShort((String) value));

                            return true;

                        case TypeInfo.TYPE_INT:

                            field.setInt(obj, Integer.parseInt((String) value));

                            return true;

                        case TypeInfo.TYPE_LONG:

                            field.setLong(obj, Long.parseLong((String) value));

                            return true;
                        case TypeInfo.TYPE_FLOAT:

                            field.setFloat(obj, Float.parseFloat((String) value));

                            return true;
                        case TypeInfo.TYPE_DOUBLE:

                            field.setDouble(obj, Double.parseDouble((String) value));

                            return true;
                        default:
                            return false;
                    }
                // Code 2 stores the string as it is; parseObjectInto sends it only for a string
                // binding.
                case 2:

                    field.set(obj, value);

                    return true;
                // Codes 0 and 1 store the new, still empty map, object or list; the caller fills
                // it afterwards through the same reference.
                case 1:
                case 0:

                    field.set(obj, value);

                    return true;
                default:
                    return false;
            }
        } else if (null != method) {

            // Arguments are boxed for invoke, which unboxes them for a primitive parameter, so the
            // method path mirrors the field path case by case.
            switch (valueType) {

                case 4:

                    method.invoke(obj, true);

                    return true;
                case 5:

                    method.invoke(obj, false);

                    return true;
                case 6:

                    switch (this.kind) {

                        case TypeInfo.TYPE_BOOLEAN: {

                            method.invoke(obj, false);

                            return true;
                        }
                        case TypeInfo.TYPE_BYTE:
                        case TypeInfo.TYPE_SHORT:
                        case TypeInfo.TYPE_INT:
                        case TypeInfo.TYPE_LONG:

                        case TypeInfo.TYPE_FLOAT:
                        case TypeInfo.TYPE_DOUBLE:

                            return setValue(obj, 3, "0");

                        default:
                            // The cast makes null a single argument instead of a null argument
                            // array.
                            method.invoke(obj, (Object) null);
                            return true;
                    }
                case 3:

                    switch (this.kind) {

                        case TypeInfo.TYPE_BYTE:
                            method.invoke(obj, Byte.parseByte((String) value));
                            return true;
                        case TypeInfo.TYPE_SHORT:
                            method.invoke(obj, Short.parseShort((String) value));
                            return true;
                        case TypeInfo.TYPE_INT:
                            method.invoke(obj, Integer.parseInt((String) value));
                            return true;
                        case TypeInfo.TYPE_LONG:
                            method.invoke(obj, Long.parseLong((String) value));
                            return true;

                        case TypeInfo.TYPE_FLOAT:
                            method.invoke(obj, Float.parseFloat((String) value));
                            return true;
                        case TypeInfo.TYPE_DOUBLE:
                            method.invoke(obj, Double.parseDouble((String) value));
                            return true;
                        default:
                            return false;
                    }
                case 2:
                    method.invoke(obj, value);
                    return true;
                case 1:
                case 0:
                    method.invoke(obj, value);
                    return true;
                default:
                    return false;
            }
        } else {

            return false;
        }
    }
}
