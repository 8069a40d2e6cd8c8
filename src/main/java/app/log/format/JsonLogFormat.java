/*
 * Rebuilds objects from org.json data by reflection; parse here and in BeanJsonLogFormat uses it
 * to turn a JSON string into a LogEvent, while format simply returns the event's toString.
 * fromJson makes the target with its no-argument constructor, then for each JSON key finds the
 * declared field of that name and its public setter and converts the value. Nested objects recurse
 * through fromJson, arrays go through convertArray, and other values go through convertValue,
 * which is keyed on the simple name of the field's type. convertValue and convertArray both return
 * the argument array that is passed to Method.invoke.
 */
package app.log.format;

import app.log.LogEvent;
import com.lib.log.LogDefine;
import com.lib.log.format.LogFormat;
import com.lib.service.ServiceManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonLogFormat implements LogFormat {
    /**
     * 对字段中的基本类型数据进行转换处理并返回
     *
     * @param type  字段中的基本类型的类
     * @param value JSONObject中获取的值
     * @return 需要封装的值
     */
    private Object[] convertValue(Class<?> type, Object value) {
        // type.toString() gives "int" for a primitive but "class java.lang.Integer" for a class,
        // so simpleName reduces both to a bare name; a nested enum gives "LogDefine$LEVEL".
        String getName = simpleName(type.toString());
        if (getName == null || value == null) {
            return null;
        }
        Object[] args;
        switch (getName) {
            case "int":
            case "Integer":
                // Numbers are parsed from their text, so both 5 and "5" work, but text such as
                // "5.0" throws NumberFormatException, which propagates out of fromJson.
                args = new Object[]{Integer.valueOf(value.toString())};
                break;
            case "String":
                args = new Object[]{value};
                break;
            case "boolean":
            case "Boolean":
                args = new Object[]{Boolean.valueOf(value.toString())};
                break;
            case "long":
            case "Long":
                args = new Object[]{Long.valueOf(value.toString())};
                break;
            case "float":
            case "Float":
                args = new Object[]{Float.valueOf(value.toString())};
                break;
            case "double":
            case "Double":
                args = new Object[]{Double.valueOf(value.toString())};
                break;
            case "short":
            case "Short":
                args = new Object[]{Short.valueOf(value.toString())};
                break;
            case "char":
            case "Character":
                // JSON has no character type, so the first character of the text is taken.
                args = new Object[]{value.toString().charAt(0)};
                break;
            case "byte":
            case "Byte":
                args = new Object[]{Byte.valueOf(value.toString())};
                break;
            // The level enum is read via LogDefine.LEVEL.valueOf; an unknown name throws
            // IllegalArgumentException.
            case "LogDefine$LEVEL":
                args = new Object[]{LogDefine.LEVEL.valueOf(value.toString())};
                break;
            // Every other type takes the JSON value as it is.
            default:
                args = new Object[]{value};
                break;
        }
        return args;
    }

    /**
     * 将JSONObject中的数据通过set的方式进行封装
     *
     * @param type          需要处理的类的类型
     * @param json          JSONObject和对象相互转化的过程获取到的数据
     * @return 返回一个封装完之后的对象
     */
    public Object fromJson(Class<?> type, Object json) throws Exception {

        if (json == null) {
            return null;
        }
        // The target class needs an accessible no-argument constructor, or newInstance throws.
        Object obj = type.newInstance();
        Map<String, Object> jsonMap = jsonToMap(json);
        Iterator it = jsonMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object values = entry.getValue();
            Method me = null;
            Field field = null;
            try {
                // getDeclaredField searches only the class itself, while getMethod finds public
                // setters including inherited ones, and the parameter type must equal the field
                // type exactly; lookup failures are only printed here.
                field = type.getDeclaredField(key);
                me = type.getMethod(setterName(field.getName()), new Class[]{field.getType()});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // JSON nulls are skipped, leaving the field at whatever the constructor set.
            if (values == JSONObject.NULL) {
                continue;
            }

            if (values instanceof JSONObject) {
                // A nested JSON object is built as an instance of the field's declared type.
                me.invoke(obj, fromJson(field.getType(), values));

            } else if (values instanceof JSONArray) {
                me.invoke(obj, convertArray(field.getType(), (JSONArray) values));
            } else {
                // A null from convertValue is passed to invoke as the argument array.
                me.invoke(obj, convertValue(field.getType(), values));

            }
        }
        return obj;
    }

    @Override
    public String format(LogEvent info) {
        if (info == null) {
            return "无效输出信息";
        }
        // No JSON encoding happens here; the output is whatever LogEvent.toString produces.
        return info.toString();
    }

    @Override
    public LogEvent parse(String msg) {
        LogEvent logEvent= null;
        if (msg == null) {
            return null;
        }
        try {
            JSONObject json=new JSONObject(msg);
            ServiceManager.getLogService().develop("MainActivity_json_d", json.toString());
            // Any exception from parsing or rebuilding is printed and leaves logEvent null.
            logEvent =(LogEvent) fromJson(new LogEvent().getClass(),json );
            ServiceManager.getLogService().develop("MainActivity_logEvent_d", logEvent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logEvent;
    }

    /**
     * 取类型描述字符串中最后一个"."之后的部分作为类型名
     *
     * @param str 类型描述字符串
     * @return 简短的类型名
     */
    private String simpleName(String str) {
        if (str == null) {
            return null;
        }
        String newStr = str;
        // E.g. "class java.lang.String" becomes "String", and a name with no dot is returned
        // unchanged.
        if (str.contains(".")) {
            newStr = str.substring(str.lastIndexOf(".") + 1);
        }
        return newStr;
    }

    /**
     * 将jsonObject类型的数据转化成Map类型并返回
     *
     * @param json json_C2 等JSONObject的对象
     * @return Map<String , Object>
     */
    private Map<String, Object> jsonToMap(Object json) {
        JSONObject jobj = null;
        if ((json instanceof JSONObject)) {
            if (json != null) {
                jobj = (JSONObject) json;
            }
        }
        Map<String, Object> retMap = new HashMap<String, Object>();

        Iterator<String> iterator = jobj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // opt returns JSON nulls as JSONObject.NULL, which is the marker that fromJson checks
            // for.
            retMap.put(key, jobj.opt(key));
        }

        return retMap;
    }

    /**
     * 将set的方法名转化并返回
     *
     * @param name 字段名
     * @return 方法名
     */
    private String setterName(String name) {
        if (name == null || "".equals(name)) {
            return null;
        }
        // E.g. "uploadDate" becomes "setUploadDate", matching the usual setter naming.
        String setter_name = "set" + (name.toUpperCase().charAt(0)) + name.substring(1);

        return setter_name;
    }

    /**
     * 对类型为数组和集合的数据进行处理并返回一个对象组
     *
     * @param type 数组或集合关联的类的类型
     * @param obj  需要处理的JSONArray的对象
     * @return 处理完之后的对象
     */
    private Object[] convertArray(Class<?> type, JSONArray obj) {
        if (obj == null) {
            return null;
        }
        if (type == null) {
            // With no target type, the list's elements are returned directly, so each one becomes
            // a separate invoke argument.
            return jsonToList(obj).toArray();
        }
        if (type.isArray()) {
            List<Object> items = jsonToList(obj);
            // Array.set unboxes into primitive component types, e.g. [1,2] for an int[] field
            // fills {1, 2}; nested arrays arrive as Lists and objects as Maps, so they fit only
            // matching component types.
            Object arr = Array.newInstance(type.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(arr, i, items.get(i));
            }
            return new Object[]{arr};
        }
        Object el = null;
        try {
            // A field type that is an interface or abstract class cannot be instantiated, leaving
            // el null; Collection types are still matched by their declared type below.
            el = type.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Collection fields always receive an ArrayList from jsonToList, whatever concrete type
        // was declared.
        if (el instanceof Collection || Collection.class.isAssignableFrom(type)) {
            ServiceManager.getLogService().develop("MainActivity_list1", jsonToList(obj).toString());
            return new Object[]{jsonToList(obj)};
        }
        // Any field type that is neither an array nor a Collection gets null.
        return null;
    }

    /**
     * 将Json数组转化为List类型并返回
     */
    private List<Object> jsonToList(JSONArray list) {
        if (list == null) {
            return null;
        }
        List<Object> rList = new ArrayList<Object>();
        try {
            for (int i = 0; i < list.length(); i++) {
                Object el = list.get(i);
                // Conversion is recursive: inner arrays become Lists and inner objects become
                // Maps, while JSON nulls stay JSONObject.NULL.
                if ((el instanceof JSONArray)) {
                    el = jsonToList((JSONArray) el);
                } else if (el instanceof JSONObject) {
                    el = jsonToMap(el);
                }
                rList.add(el);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return rList;
    }
}
