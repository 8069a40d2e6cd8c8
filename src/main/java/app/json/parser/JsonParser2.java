/*
 * Parses JSON text with one shared character cursor and binds the values to Java objects, HashMaps
 * and ArrayLists. parse builds a TypeInfo chain from the requested classes and hands the input to
 * parseObjectInto, parseMapInto or parseListInto. Those methods call each other recursively for
 * nested values and share input, position and end, so every read must leave position just past
 * what it consumed. nextToken looks at the current character to choose a branch, readString and
 * readNumber consume scalars, and findBinding maps JSON keys to public fields or single-argument
 * methods, caching the result per class in bindingCache.
 */
package app.json.parser;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.json.JsonField;
import draronex.json.JSONException;

/**
 * JSON parser that binds values to public fields and public single-argument methods.
 */
public class JsonParser2 {

    /**
     * Selects the container parse creates and fills: a new instance of the given class, a HashMap
     * or an ArrayList.
     */
    public static final int PARSE_OBJECT = 0;
    public static final int PARSE_MAP = 1;
    public static final int PARSE_ARRAY = 2;


    /**
     * Codes returned by nextToken; TOKEN_END means the cursor is at or past end, and every parse
     * loop sends it to its invalid-JSON default case.
     */
    public static final int TOKEN_END = 0;
    public static final int TOKEN_OBJECT_BEGIN = TOKEN_END + 1;
    public static final int TOKEN_OBJECT_END = TOKEN_END + 2;
    public static final int TOKEN_ARRAY_BEGIN = TOKEN_END + 3;
    public static final int TOKEN_ARRAY_END = TOKEN_END + 4;
    public static final int TOKEN_NUMBER = TOKEN_END + 5;
    public static final int TOKEN_STRING = TOKEN_END + 6;
    public static final int TOKEN_TRUE = TOKEN_END + 7;
    public static final int TOKEN_FALSE = TOKEN_END + 8;
    public static final int TOKEN_NULL = TOKEN_END + 9;
    public static final int TOKEN_COMMA = TOKEN_END + 10;


    /**
     * Structural characters that nextToken compares against the current character to pick a token.
     */
    public static final char OBJECT_START_CHAR = '{';
    public static final char OBJECT_END_CHAR = '}';
    public static final char ARRAY_START_CHAR = '[';
    public static final char ARRAY_END_CHAR = ']';
    public static final char COLON_CHAR = ':';
    public static final char COMMA_CHAR = ',';
    public static final char QUOTE_CHAR = '"';


    /**
     * The four characters skipWhitespace passes over; readNumber also ends a number at any of them
     * without consuming it.
     */
    public static final char SPACE_CHAR = ' ';
    public static final char TAB_CHAR = '\t';
    public static final char NEWLINE_CHAR = '\n';
    public static final char CARRIAGE_RETURN_CHAR = '\r';

    /**
     * These, the two signs and the digits are the only characters readNumber accepts in a number;
     * their order is not checked there, so the text is validated only later by the parse method of
     * the target kind.
     */
    public static final char DOT = '.';

    public static final char UPPER_E = 'E';
    public static final char LOWER_E = 'e';
    public static final char MINUS = '-';
    public static final char PLUS = '+';

    /**
     * Backslash starts an escape in readString, and the ESC_ letters pick the control character it
     * stands for; ESC_U is followed by four hex digits.
     */
    public static final char BACKSLASH = '\\';

    public static final char ESC_B = 'b';
    public static final char ESC_T = 't';
    public static final char ESC_N = 'n';
    public static final char ESC_F = 'f';
    public static final char ESC_R = 'r';
    public static final char ESC_U = 'u';

    /**
     * The whole input, the cursor index into it and its length; every read method advances
     * position, and each parse method relies on the previous call leaving it just past what that
     * call consumed.
     */
    public String input;
    public int position;
    public int end;


    /**
     * per class: json name to property binding
     */
    public Map<Class, Map<String, PropertyBinding>> bindingCache = new HashMap<Class, Map<String, PropertyBinding>>();


    /**
     * A null json throws NullPointerException here, before parse's try block could wrap it in
     * JSONException.
     */
    public JsonParser2(String json) {
        this.input = json;
        this.position = 0;
        this.end = json.length();
    }

    /**
     * Moves position past tabs, newlines, carriage returns and spaces, checking end first so it
     * stops at the end of the input instead of reading past it.
     */
    private void skipWhitespace() {

        char c;

        while (end > position &&
                (TAB_CHAR == (c = input.charAt(position)) ||
                        NEWLINE_CHAR == c ||
                        CARRIAGE_RETURN_CHAR == c ||
                        SPACE_CHAR == c)) {

            position++;
        }
    }

    /**
     * Collects number characters from position and returns them as text, leaving position on the
     * first character after the number so the caller still sees the following comma, bracket or
     * brace. For example, with position on the 1 in 12,"x" it returns "12" and leaves position on
     * the comma. Any other character throws RuntimeException, which parse wraps in JSONException.
     */
    private String readNumber() {

        StringBuffer jsonNumb = new StringBuffer("");

        char c;

        // Whitespace, a closing bracket or a closing brace ends the number without being consumed;
        // input that ends inside a number makes charAt throw StringIndexOutOfBoundsException,
        // which parse also wraps.
        while (TAB_CHAR != (c = input.charAt(position)) &&
                NEWLINE_CHAR != c &&
                CARRIAGE_RETURN_CHAR != c &&
                SPACE_CHAR != c &&
                ARRAY_END_CHAR != c &&
                OBJECT_END_CHAR != c) {

            switch (c) {

                case UPPER_E:
                case LOWER_E:
                case MINUS:
                case PLUS:
                case DOT:

                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    break;
                // A comma ends the number as well; returning here, before the append and the
                // increment, leaves position on the comma for the caller's loop to consume.
                case COMMA_CHAR:

                    return jsonNumb.toString();
                default:

                    throw new RuntimeException(String.format("invalid number character: position %d in %s", position, input));
            }

            jsonNumb.append(c);

            position++;
        }

        return jsonNumb.toString();
    }

    /**
     * Expects position on the opening quote and returns the unescaped text, leaving position just
     * past the closing quote. An escaped quote is taken by the backslash branch, so only an
     * unescaped quote ends the loop; input without a closing quote makes charAt throw, and parse
     * wraps that.
     */
    private String readString() {

        /**
         * skip the opening quote
         */
        position++;

        StringBuffer jsonString = new StringBuffer("");

        for (char c = input.charAt(position); c != QUOTE_CHAR; c = input.charAt(position)) {

            if (BACKSLASH == c) {

                // The escape letter is read by first moving position onto it; the increment at the
                // end of the loop then moves past it.
                char next = input.charAt(++position);

                switch (next) {
                    case QUOTE_CHAR:
                    case BACKSLASH:
                    case '/':

                        jsonString.append(next);
                        break;

                    case ESC_B:

                        jsonString.append('\b');
                        break;
                    case ESC_F:

                        jsonString.append('\f');
                        break;
                    case ESC_N:

                        jsonString.append('\n');
                        break;
                    case ESC_R:

                        jsonString.append('\r');
                        break;
                    case ESC_T:

                        jsonString.append('\t');
                        break;
                    case ESC_U:

                        int code = Integer.parseInt(input.substring(position + 1, position + 5), 16);

                        jsonString.append((char) code);

                        position = position + 4;
                        break;
                    default:

                        // Any other escape letter lands here.
                        throw new RuntimeException(String.format("invalid escape: position %d in %s", position, input));
                }
            } else {

                jsonString.append(c);
            }

            // Moves past the plain character, or past the last character of an escape sequence.
            position++;
        }

        /**
         * skip the closing quote
         */
        position++;

        return jsonString.toString();
    }

    /**
     * Parses the input as an object, a map or a list.
     *
     * @param PARSE_T one of PARSE_OBJECT, PARSE_MAP, PARSE_ARRAY
     * @param T       the class of the object, or of the map values or list elements
     * @param p       element types of nested lists or maps, each one for the type before it
     */
    public Object parse(int PARSE_T, Class T, Class... p) throws JSONException {

        // Every exception or error thrown while parsing, including the RuntimeExceptions for
        // invalid JSON and NumberFormatExceptions from number conversion, reaches the catch below
        // and is rethrown as JSONException with the same message and the original as its cause.
        try {

            // For a plain class fromType gives TYPE_OBJECT with that class as rawClass, which
            // parseObjectInto uses to look up bindings; List and Map give TYPE_LIST and TYPE_MAP
            // with no element type until the loop below links one.
            TypeInfo typeInfo = TypeInfo.fromType(T);

            TypeInfo last = typeInfo;

            // Links each class in p as the element type of the one before it. For example,
            // parse(PARSE_MAP, List.class, Integer.class) gives a list TypeInfo whose elementType
            // is an int TypeInfo, so each map value becomes a list of Integers.
            for (Class t : p) {

                // The assignment replaces the earlier TypeInfo's elementType and moves last down,
                // so the next class is linked under this one.
                last = last.elementType = TypeInfo.fromType(t);
            }

            // Stays null when PARSE_T matches none of the three cases, and null is then returned
            // without reading the input.
            Object results = null;

            switch (PARSE_T) {

                case PARSE_OBJECT: {

                    // Needs an accessible no-argument constructor; the instance exists before any
                    // input is read.
                    results = T.newInstance();

                    parseObjectInto(results, typeInfo);
                    break;
                }
                case PARSE_MAP: {

                    // The top-level map and list are always a HashMap and an ArrayList, whatever
                    // type the caller casts them to.
                    results = new HashMap();

                    parseMapInto((Map) results, typeInfo);
                    break;
                }
                case PARSE_ARRAY: {

                    results = new ArrayList();

                    parseListInto((List) results, typeInfo);
                    break;
                }
            }

            return results;
        } catch (Throwable e) {

            throw new JSONException(e.getMessage(), e);
        }


    }

    /**
     * Reads one JSON object starting at its opening brace and stores each value on obj through the
     * binding findBinding returns for its key in ti.rawClass. With obj and ti null it only moves
     * position past the object, which is how unbound or mismatched values are skipped. Keys
     * without a binding and values whose JSON kind does not fit the binding are read and dropped.
     * For {"a":1,"b":"x"} the first pass reads key a and number 1 and stops on the comma; the next
     * pass consumes the comma in the key switch and reads key b.
     */
    private void parseObjectInto(Object obj, TypeInfo ti) throws IllegalAccessException, InstantiationException, InvocationTargetException {

        /**
         * skip the opening brace
         */
        skipWhitespace();

        // Assumes the current character is the opening brace and steps over it without checking
        // it.
        position++;

        // Stays null while obj is null, because findBinding is only called for a real target; each
        // value case tests it before storing anything.
        PropertyBinding pb = null;

        while (true) {

            /**
             * key Start
             */
            skipWhitespace();

            Object key;

            // A key may follow the brace directly or follow the comma after the previous value,
            // since value reads stop on that comma without consuming it; a closing brace here ends
            // the object.
            switch (nextToken()) {

                case TOKEN_OBJECT_END:

                    /**
                     * skip the closing brace
                     */
                    position++;

                    return;
                case TOKEN_STRING:

                    key = readString();

                    break;
                case TOKEN_COMMA:

                    // After the comma, the next non-whitespace character is taken as the key's
                    // opening quote by readString.
                    position++;

                    skipWhitespace();

                    key = readString();

                    break;
                default:
                    throw new RuntimeException(String.format("invalid json at: position %d in %s ", position, input));
            }

            /**
             * key End
             */
            skipWhitespace();

            /**
             * skip the colon
             */
            position++;

            // A fresh lookup per key replaces pb, so a key with no binding leaves pb null and its
            // value is read and skipped.
            if (null != obj) {

                pb = findBinding(ti.rawClass, (String) key);
            }

            skipWhitespace();

            // value codes passed to setValue: 0 object, 1 array, 2 string, 3 number, 4 true, 5 false, 6 null
            switch (nextToken()) {

                // An object goes to a map or object binding; for any other binding kind, or no
                // binding, the nested object is still parsed with null targets so that position
                // moves past it.
                case TOKEN_OBJECT_BEGIN: {

                    if (null != pb) {

                        switch (pb.kind) {

                            case TypeInfo.TYPE_MAP: {

                                Map m = new HashMap();

                                // The new map is stored on obj before it is filled, so it stays
                                // attached to obj even if a later part of the input throws.
                                pb.setValue(obj, 0, m);

                                parseMapInto(m, pb.elementType);
                                break;
                            }
                            case TypeInfo.TYPE_OBJECT: {

                                // The nested class comes from the binding's rawClass and needs an
                                // accessible no-argument constructor.
                                Object value = pb.rawClass.newInstance();

                                pb.setValue(obj, 0, value);

                                // pb itself serves as the TypeInfo, since PropertyBinding extends
                                // TypeInfo and its rawClass names the nested class that
                                // findBinding scans.
                                parseObjectInto(value, pb);
                                break;
                            }
                            default: {


                                parseObjectInto(null, null);

                                System.err.println(String.format("[%s] is object in json", key));
                                break;
                            }
                        }
                    } else {

                        parseObjectInto(null, null);
                    }

                    break;

                }
                // Only a list binding takes an array; its elementType, taken from the generic type
                // of the field or parameter, decides how the elements are converted.
                case TOKEN_ARRAY_BEGIN: {

                    if (null != pb) {

                        switch (pb.kind) {

                            case TypeInfo.TYPE_LIST: {

                                List l = new ArrayList();

                                pb.setValue(obj, 1, l);

                                parseListInto(l, pb.elementType);
                                break;
                            }
                            default: {

                                parseListInto(null, null);

                                System.err.println(String.format("[%s] is array in json", key));
                                break;
                            }
                        }
                    } else {

                        parseListInto(null, null);
                    }

                    break;
                }
                // The string is read in every case so position moves past it, and it is stored
                // only on a string binding.
                case TOKEN_STRING: {

                    String s = readString();

                    if (null != pb) {

                        switch (pb.kind) {

                            case TypeInfo.TYPE_STRING: {

                                pb.setValue(obj, 2, s);
                                break;
                            }
                            default: {
                                System.err.println(String.format("[%s] is string in json", key));
                                break;
                            }
                        }
                    }

                    break;
                }
                // setValue returns false for a binding outside the six numeric kinds, the only
                // case that prints the message; a number its kind cannot parse, such as 1.5 for an
                // int, throws NumberFormatException instead.
                case TOKEN_NUMBER: {

                    String s = readNumber();

                    if (null != pb) {

                        if (!pb.setValue(obj, 3, s)) {

                            System.err.println(String.format("[%s] is number in json", key));
                        }
                    }

                    break;

                }
                // nextToken has already stepped past the literal. A boolean binding gets true; a
                // binding of another kind is left unchanged with no message, and the message is
                // printed only when no binding matched.
                case TOKEN_TRUE:

                    if (null != pb) {

                        switch (pb.kind) {
                            case TypeInfo.TYPE_BOOLEAN: {

                                pb.setValue(obj, 4, null);
                                break;
                            }
                        }
                    } else {

                        System.err.println(String.format("[%s] is true in json", key));
                    }

                    break;
                // Unlike true, false with no binding prints nothing, while a binding of another
                // kind prints the message.
                case TOKEN_FALSE: {

                    if (null != pb) {

                        switch (pb.kind) {

                            case TypeInfo.TYPE_BOOLEAN: {

                                pb.setValue(obj, 5, null);
                                break;
                            }
                            default: {

                                System.err.println(String.format("[%s] is false in json", key));
                                break;
                            }
                        }
                    }

                    break;
                }
                // setValue stores zero for a numeric binding, false for a boolean one and null
                // otherwise; the message is printed for every bound null even though the value was
                // stored.
                case TOKEN_NULL: {

                    if (null != pb) {

                        pb.setValue(obj, 6, null);

                        System.err.println(String.format("[%s] is null in json", key));
                    }

                    break;
                }
                // Reached for TOKEN_END and for a comma, closing bracket or closing brace where a
                // value should start, so input that ends inside an object throws here.
                default:

                    throw new RuntimeException(String.format("invalid json at: position %d in %s ", position, input));
            }
        }
    }

    /**
     * Reads one JSON object into m, using each key as a String map key and converting each value
     * by ti, the TypeInfo of the map's values. Nested maps and lists recurse with ti.elementType,
     * nested objects of a class with ti itself, and anything else is skipped with null targets.
     * Values that do not fit ti.kind get no entry and a message on standard error, and a repeated
     * key replaces the earlier entry, as HashMap.put does.
     */
    private void parseMapInto(Map m, TypeInfo ti) throws IllegalAccessException, InvocationTargetException, InstantiationException {

        /**
         * skip the opening brace
         */
        skipWhitespace();

        position++;

        while (true) {

            /**
             * key Start
             */
            skipWhitespace();

            Object key;

            switch (nextToken()) {

                case TOKEN_OBJECT_END:

                    /**
                     * skip the closing brace
                     */
                    position++;

                    return;
                case TOKEN_STRING:

                    key = readString();

                    break;
                case TOKEN_COMMA:

                    position++;

                    skipWhitespace();

                    key = readString();

                    break;
                default:
                    throw new RuntimeException(String.format("invalid json at: position %d in %s ", position, input));
            }

            /**
             * key End
             */
            skipWhitespace();

            /**
             * skip the colon
             */
            position++;

            skipWhitespace();

            switch (nextToken()) {

                case TOKEN_OBJECT_BEGIN: {

                    if (null != m) {

                        switch (ti.kind) {

                            case TypeInfo.TYPE_MAP: {

                                Map vm = new HashMap();

                                m.put(key, vm);

                                parseMapInto(vm, ti.elementType);
                                break;
                            }
                            case TypeInfo.TYPE_OBJECT: {

                                Object value = ti.rawClass.newInstance();

                                m.put(key, value);

                                // ti carries rawClass, so parseObjectInto looks up bindings in the
                                // map's value class.
                                parseObjectInto(value, ti);
                                break;
                            }
                            default: {

                                parseObjectInto(null, null);

                                System.err.println(String.format("[%s] is object in json", key));
                                break;
                            }
                        }
                    } else {

                        parseObjectInto(null, null);
                    }

                    break;
                }
                case TOKEN_ARRAY_BEGIN: {

                    if (null != m) {

                        switch (ti.kind) {

                            case TypeInfo.TYPE_LIST: {

                                List l = new ArrayList();

                                m.put(key, l);

                                parseListInto(l, ti.elementType);
                                break;
                            }
                            default: {

                                parseListInto(null, null);

                                System.err.println(String.format("[%s] is array in json", key));
                                break;
                            }
                        }
                    } else {

                        parseListInto(null, null);
                    }

                    break;
                }
                case TOKEN_STRING: {

                    String s = readString();

                    if (null != m) {

                        switch (ti.kind) {

                            case TypeInfo.TYPE_STRING: {

                                m.put(key, s);
                                break;
                            }
                            default: {
                                System.err.println(String.format("[%s] is string in json", key));
                                break;
                            }
                        }
                    }

                    break;
                }
                // Converts by the value kind; for example, with TYPE_LONG the text 42 is stored as
                // the Long 42. A kind outside the six numeric ones drops the value with a message,
                // and text the kind cannot parse throws NumberFormatException.
                case TOKEN_NUMBER: {

                    String s = readNumber();

                    if (null != m) {

                        switch (ti.kind) {
                            case TypeInfo.TYPE_BYTE:

                                m.put(key, Byte.parseByte(s));
                                break;
                            case TypeInfo.TYPE_SHORT:

                                m.put(key, Short.parseShort(s));
                                break;
                            case TypeInfo.TYPE_INT:

                                m.put(key, Integer.parseInt(s));
                                break;
                            case TypeInfo.TYPE_LONG:

                                m.put(key, Long.parseLong(s));
                                break;
                            case TypeInfo.TYPE_FLOAT:

                                m.put(key, Float.parseFloat(s));
                                break;
                            case TypeInfo.TYPE_DOUBLE:

                                m.put(key, Double.parseDouble(s));
                                break;

                            default: {

                                System.err.println(String.format("[%s] is number in json", key));

                                break;
                            }
                        }
                    }

                    break;

                }
                case TOKEN_TRUE:

                    if (null != m) {

                        switch (ti.kind) {
                            case TypeInfo.TYPE_BOOLEAN: {

                                m.put(key, true);
                                break;
                            }
                            default: {

                                System.err.println(String.format("[%s] is true in json", key));
                                break;
                            }
                        }
                    }

                    break;
                case TOKEN_FALSE: {

                    if (null != m) {

                        switch (ti.kind) {

                            case TypeInfo.TYPE_BOOLEAN: {

                                m.put(key, false);
                                break;
                            }
                            default: {

                                System.err.println(String.format("[%s] is false in json", key));
                                break;
                            }
                        }
                    }

                    break;
                }
                // Unlike a list, a map stores a JSON null as a null entry whatever the value kind,
                // so a map of Integers can hold null values; the message is printed each time.
                case TOKEN_NULL: {

                    if (null != m) {

                        m.put(key, null);

                        System.err.println(String.format("[%s] is null in json", key));
                    }

                    break;
                }
                default:

                    throw new RuntimeException(String.format("invalid json at: position %d in %s ", position, input));
            }
        }
    }

    /**
     * Reads one JSON array into l, converting each element by ti, the TypeInfo of the elements,
     * and recursing for nested arrays and objects as parseMapInto does. With l null the array is
     * only skipped. Elements that do not fit ti.kind are left out with a message, so the list can
     * be shorter than the array: [1,"x",2] with TYPE_INT elements gives [1, 2].
     */
    private void parseListInto(List l, TypeInfo ti) throws IllegalAccessException, InvocationTargetException, InstantiationException {

        /**
         * skip the opening bracket
         */
        skipWhitespace();

        position++;

        while (true) {

            skipWhitespace();

            switch (nextToken()) {

                case TOKEN_OBJECT_BEGIN: {

                    if (null != l) {

                        switch (ti.kind) {

                            case TypeInfo.TYPE_MAP: {

                                Map vm = new HashMap();

                                l.add(vm);

                                parseMapInto(vm, ti.elementType);
                                break;
                            }
                            case TypeInfo.TYPE_OBJECT: {

                                Object value = ti.rawClass.newInstance();

                                l.add(value);

                                // ti is both the element type and the TypeInfo passed on, so its
                                // rawClass is the class whose bindings fill each element.
                                parseObjectInto(value, ti);
                                break;
                            }
                            default: {

                                parseObjectInto(null, null);

                                System.err.println("object in json array is skipped");
                                break;
                            }
                        }
                    } else {

                        parseObjectInto(null, null);
                    }

                    break;
                }
                case TOKEN_ARRAY_BEGIN: {

                    if (null != l) {

                        switch (ti.kind) {

                            case TypeInfo.TYPE_LIST: {

                                List vl = new ArrayList();

                                l.add(vl);

                                parseListInto(vl, ti.elementType);
                                break;
                            }
                            default: {

                                parseListInto(null, null);

                                System.err.println("array in json array is skipped");
                                break;
                            }
                        }
                    } else {

                        parseListInto(null, null);
                    }

                    break;
                }
                case TOKEN_STRING: {

                    String s = readString();

                    if (null != l) {

                        switch (ti.kind) {

                            case TypeInfo.TYPE_STRING: {

                                l.add(s);
                                break;
                            }
                            default: {
                                System.err.println("string in json array is skipped");
                                break;
                            }
                        }
                    }

                    break;
                }
                case TOKEN_NUMBER: {

                    String s = readNumber();

                    if (null != l) {

                        switch (ti.kind) {
                            case TypeInfo.TYPE_BYTE:

                                l.add(Byte.parseByte(s));
                                break;
                            case TypeInfo.TYPE_SHORT:

                                l.add(Short.parseShort(s));
                                break;
                            case TypeInfo.TYPE_INT:

                                l.add(Integer.parseInt(s));
                                break;
                            case TypeInfo.TYPE_LONG:

                                l.add(Long.parseLong(s));
                                break;
                            case TypeInfo.TYPE_FLOAT:

                                l.add(Float.parseFloat(s));
                                break;
                            case TypeInfo.TYPE_DOUBLE:

                                l.add(Double.parseDouble(s));
                                break;

                            default: {

                                System.err.println("number in json array is skipped");

                                break;
                            }
                        }
                    }

                    break;

                }
                case TOKEN_TRUE:

                    if (null != l) {

                        switch (ti.kind) {
                            case TypeInfo.TYPE_BOOLEAN: {

                                l.add(true);
                                break;
                            }
                            default: {

                                System.err.println("true in json array is skipped");
                                break;
                            }
                        }
                    }

                    break;
                case TOKEN_FALSE: {

                    if (null != l) {

                        switch (ti.kind) {

                            case TypeInfo.TYPE_BOOLEAN: {

                                l.add(false);
                                break;
                            }
                            default: {

                                System.err.println("false in json array is skipped");
                                break;
                            }
                        }
                    }

                    break;
                }
                // Where a map stores null, a list stores the zero of a numeric element kind or
                // false for a boolean one, so only the other kinds get a null element.
                case TOKEN_NULL: {

                    if (null != l) {

                        switch (ti.kind) {

                            case TypeInfo.TYPE_BOOLEAN: {

                                l.add(false);

                                break;
                            }
                            case TypeInfo.TYPE_BYTE:

                                l.add((byte) 0);
                                break;
                            case TypeInfo.TYPE_SHORT:

                                l.add((short) 0);
                                break;
                            case TypeInfo.TYPE_INT:

                                l.add(0);
                                break;
                            case TypeInfo.TYPE_LONG:

                                l.add(0L);
                                break;
                            case TypeInfo.TYPE_FLOAT:

                                l.add(0f);
                                break;
                            case TypeInfo.TYPE_DOUBLE: {

                                // This adds a zero of the element's numeric kind.
                                l.add(0d);
                                break;
                            }
                            default: {

                                l.add(null);
                                break;
                            }
                        }

                        // Printed for each null element once it has been added.
                        System.err.println("null in json array");
                    }

                    break;
                }
                // Commas are separate tokens here: this moves position past one and the loop reads
                // the next element, since value reads stop on commas without consuming them.
                case TOKEN_COMMA:

                    position++;
                    break;
                // Consumes the closing bracket and returns, leaving position on whatever follows
                // the array.
                case TOKEN_ARRAY_END:

                    position++;
                    return;
                default:

                    throw new RuntimeException(String.format("invalid json at: position %d in %s ", position, input));
            }
        }
    }

    /**
     * Classifies the character at position without skipping whitespace, so callers call
     * skipWhitespace first. Braces, brackets, commas and quotes are left for the caller to
     * consume, while true, false and null are consumed here by moving position by their lengths,
     * 4, 5 and 4, after reading only their first letter.
     */
    private int nextToken() {

        if (end <= position) {

            return TOKEN_END;
        }

        char c = input.charAt(position);
        switch (c) {

            case OBJECT_START_CHAR:
                return TOKEN_OBJECT_BEGIN;
            case OBJECT_END_CHAR:
                return TOKEN_OBJECT_END;
            case ARRAY_START_CHAR:
                return TOKEN_ARRAY_BEGIN;
            case ARRAY_END_CHAR:
                return TOKEN_ARRAY_END;
            case COMMA_CHAR:
                return TOKEN_COMMA;
            case QUOTE_CHAR:
                return TOKEN_STRING;

            case 't':
                position = position + 4;
                return TOKEN_TRUE;
            case 'f':
                position = position + 5;
                return TOKEN_FALSE;
            case 'n':
                position = position + 4;
                return TOKEN_NULL;

            // Any other character is taken as the start of a number, and readNumber then rejects
            // characters other than digits, signs, dots and e or E.
            default:
                return TOKEN_NUMBER;
        }

    }

    /**
     * Returns the binding for key in cls, or null when there is none, building the whole
     * key-to-binding map for cls on its first lookup and keeping it in bindingCache for later keys
     * and nested objects of the same class. Public fields, including inherited ones, are bound
     * first and public single-argument methods after them; a name already taken is not replaced,
     * so a field wins over a method with the same JSON name. Members marked skip, and members
     * whose type fromType cannot describe, get no binding.
     */
    private PropertyBinding findBinding(Class cls, String key) {

        Map<String, PropertyBinding> binding = bindingCache.get(cls);

        if (null == binding) {

            binding = new HashMap<String, PropertyBinding>();

            // Cached even if it stays empty, so a class without bindable members is scanned only
            // once per parser.
            bindingCache.put(cls, binding);

            for (Field f : cls.getFields()) {

                JsonField jsonField = f.getAnnotation(JsonField.class);

                String jsonFieldName;

                if (null != jsonField) {

                    if (jsonField.skip()) {

                        continue;
                    }

                    jsonFieldName = jsonField.name();

                    // An annotation with the default empty name keeps the Java name as the JSON
                    // key.
                    if ("".equals(jsonFieldName)) {

                        jsonFieldName = f.getName();
                    }
                } else {

                    jsonFieldName = f.getName();
                }

                // A later member mapped to the same JSON name is ignored and the first one keeps
                // the binding.
                if (binding.containsKey(jsonFieldName)) {

                    continue;
                }

                Type t = f.getGenericType();

                TypeInfo ti = TypeInfo.fromType(t);

                // fromType returns null for parameterized types other than List and Map and for
                // type variables, so such fields stay unbound and their values are skipped.
                if (null != ti) {

                    binding.put(jsonFieldName, new PropertyBinding(ti.kind, ti.rawClass, ti.elementType, f, null));
                }
            }

            // getMethods also returns inherited public methods, so single-argument methods from
            // Object are bound under their own names too.
            for (Method m : cls.getMethods()) {

                JsonField jsonField = m.getAnnotation(JsonField.class);

                String jsonFieldName;

                if (null != jsonField) {

                    if (jsonField.skip()) {

                        continue;
                    }

                    jsonFieldName = jsonField.name();

                    if ("".equals(jsonFieldName)) {

                        jsonFieldName = m.getName();
                    }
                } else {

                    // Without an annotation the key is the full method name, so a method setName
                    // binds to the JSON key setName, not name.
                    jsonFieldName = m.getName();
                }

                if (binding.containsKey(jsonFieldName)) {

                    continue;
                }

                Type[] parameters = m.getGenericParameterTypes();

                // Only methods taking exactly one argument can receive a value; their return type
                // is not checked.
                if (1 != parameters.length) {

                    continue;
                }

                Type t = parameters[0];

                TypeInfo ti = TypeInfo.fromType(t);

                if (null != ti) {

                    binding.put(jsonFieldName, new PropertyBinding(ti.kind, ti.rawClass, ti.elementType, null, m));
                }
            }
        }

        // A missing key gives null, and the parse methods then read and drop its value.
        return binding.get(key);
    }
}
