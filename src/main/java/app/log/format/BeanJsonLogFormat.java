/*
 * Serializes a LogEvent to JSON text by reflecting over the getter methods declared on its class,
 * and parses JSON text back into a LogEvent by handing the parsed object to
 * JsonLogFormat.fromJson. format builds a nested map with beanToMap, which recurses into any
 * getter result that isComplexValue treats as non-scalar, then wraps that map in a JSONObject.
 * parse also echoes the intermediate JSON and the rebuilt event to the log service's develop
 * channel.
 */
package app.log.format;

import app.log.LogEvent;
import com.lib.log.LogDefine;
import com.lib.log.format.LogFormat;
import com.lib.service.ServiceManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BeanJsonLogFormat implements LogFormat {
    /**
     * 通过对象的get方法将对象转化成Map并返回
     *
     * @param bean 需要转换的对象
     * @return 对象对应的Map集合
     */
    // just for bean
    private Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> beanMap = new HashMap<String, Object>();

        // getDeclaredMethods covers only methods declared on the bean's own class, so inherited
        // getters are not included in the map.
        Method[] Ms = bean.getClass().getDeclaredMethods();

        if (Ms == null || Ms.length <= 0) {
            return beanMap;
        }

        for (Method me : Ms) {
            // The try wraps each method separately, so a getter that throws, or one that needs
            // arguments, is printed and skipped while the rest of the map is still filled.
            try {
                if (me.getName().startsWith("get")) {
                    String me_name = me.getName();
                    // Since the name starts with "get", indexOf returns 0 and the prefix is cut,
                    // e.g. "getUploadDate" becomes "UploadDate" and then "uploadDate" after the
                    // first letter is lowered.
                    String key = me_name.substring(me_name.indexOf("get") + 3);
                    key = key.toLowerCase().charAt(0) + key.substring(1);
                    Object obj = me.invoke(bean);
                    if (isComplexValue(obj)) {
                        beanMap.put(key, beanToMap(obj));
                    } else {
                        // Scalars are stored as their text, so an Integer 5 appears in the JSON as
                        // the string "5", not as a number.
                        beanMap.put(key, obj == null ? "" : obj.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return beanMap;
    }

    /**
     * 判断对象是否不是基本类型
     *
     * @param obj 需要传递进来的对象
     * @return true表示不是基本类型 false表示是
     */
    private boolean isComplexValue(Object obj) {
        if (obj instanceof Integer) {
            return false;
        }
        if (obj instanceof String) {
            return false;
        }
        if (obj instanceof Boolean) {
            return false;
        }
        if (obj instanceof Long) {
            return false;
        }
        if (obj instanceof Float) {
            return false;
        }
        if (obj instanceof Double) {
            return false;
        }
        if (obj instanceof LogDefine.LEVEL) {
            return false;
        }

        // Anything not matched above, including null, arrays and collections, counts as complex
        // and is recursed into by beanToMap.
        return true;
    }

    @Override
    public String format(LogEvent info) {

        if (info == null) {
            return "无效输出信息";
        }
        JSONObject root = new JSONObject(beanToMap(info));
        return root.toString();
    }

    @Override
    public LogEvent parse(String msg) {
        LogEvent logEvent = null;
        if (msg == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(msg);
            ServiceManager.getLogService().develop("MainActivity_json_J", json.toString());
            // Any exception from parsing or rebuilding is printed and leaves logEvent null, so
            // callers must handle a null result.
            logEvent = (LogEvent) new JsonLogFormat().fromJson(new LogEvent().getClass(), json);
            ServiceManager.getLogService().develop("MainActivity_logEvent_J", logEvent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logEvent;
    }
}
