/*
 * Wraps Gson for object/JSON conversion and org.json for tolerant field lookups. Parsing and
 * serialising build a fresh default Gson through createGson on every call. attributeCopy copies
 * JSON values into an object through its setters by reflection, and checkJsonValid reads a
 * Response/Header/Body envelope into a JsonResult. The get*Safty and getJson* helpers catch every
 * Throwable, log at debug level and return null or the caller's default.
 */
package com.lanvezo.ott.utils;

import com.lanvezo.ott.auth.bean.JsonResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static final String TAG = "JsonUtils";
    
	public static final String SET_HEAD = "set";
	
    public static  <T> T  ObjFromJson(JSONObject jsonO, Class<T> clazz)
    {
    	return ObjFromJson(jsonO.toString(), clazz);
    }
    
    public  static Object ObjFromJson(JSONObject jsonO, Type type){
    	return ObjFromJson(jsonO.toString(), type);
    }
    
	public static <T> T ObjFromJson(String json, Class<T> clazz) {
	    Gson gson = createGson();
	    Object obj = gson.fromJson(json, clazz);
	    // Primitives.wrap lets a primitive class such as int.class cast the Gson result, which is
	    // boxed, to Integer.
	    return  Primitives.wrap(clazz).cast(obj);
	}
	


	public  static Object ObjFromJson(String json, Type type){
		Gson gson = createGson();
		return  gson.fromJson(json, type);
	}
	
	public static String  ObjToJson(Object data){
		Gson gson = createGson();
		return  gson.toJson(data);
	}
	
	public static <T> String  ObjToJsonArray(List<T> list){
		Gson gson = createGson();
	   TypeToken<List<T>> typeToken =new  TypeToken<List<T>>(){};
	    JsonElement jsonelement=gson.toJsonTree(list, typeToken.getType());
	    // A null list becomes a JSON null tree rather than an array, so it reaches the exception
	    // branch.
	    if (jsonelement.isJsonArray())
		{
           return  jsonelement.getAsJsonArray().toString();
		}else{
			throw new TypeNotPresentException("JsonArray", null);
		}
	}
	
	
    /**
     * 将json object中的值复制到指定对象中
     */
	public static void attributeCopy(JSONObject json, Object obj){
		Class<?> class1=obj.getClass();
		Field[] fields=class1.getDeclaredFields();
		if (fields!=null)
		{
			for (Field field : fields)
			{
				String name = field.getName();
				name = firstUpperCase(name);
				// Only fields declared on the object's own class are visited, each read from the
				// key made by capitalising its first letter, e.g. field userName reads key
				// UserName and calls setUserName.
				Object value = json.opt(name);
				if (value != null)
				{
					try
					{
						// The setter must take exactly the field's declared type, and the raw
						// org.json value is passed as is, so e.g. a JSON string for an int field
						// throws and is only logged.
						Method method = class1.getDeclaredMethod(SET_HEAD + name,new Class[] {field.getType() });
						method.invoke(obj, value);
					}
					catch (Exception e)
					{
						LogUtils.debug(TAG, "auto set value fail.name=" + name
								+ "  type=" + field.getType() + "  value="
								+ value + "  object=" + value.getClass(), new Object[0]);
					}
				}
			}
		}
	}
	
	/**
	 * 验证json结构是否有效
	 */
	public static JsonResult checkJsonValid(String jsonString) {
		JsonResult result = new JsonResult();
		try {
			JSONObject dataJson = new JSONObject(jsonString);
			// Valid only means the text parsed as a JSON object; completed also needs Response and
			// Header objects, while a missing Body just leaves obj null.
			result.setValid(true);
			
			JSONObject response = dataJson.getJSONObject("Response");
			JSONObject header =response.getJSONObject("Header");
			JSONObject body = getJSONObjectSafty(response,"Body");
			result.setCompleted(true);
			
			
			if (header!=null)
			{
				result.setRetCode(header.getInt("RC"));
				result.setRetMsg(header.getString("RM"));
				
				// Any non-negative RC, including 0, counts as success.
				if (result.getRetCode()>=0)
				{
					result.setRetOK(true);
				}
				result.setObj(body);
			}
		} catch (Throwable e) {
            LogUtils.error(TAG, e);
            // Any failure, from bad syntax to a missing RC or RM, marks the result with code -1;
            // flags already set before the failure stay set.
            result.setRetCode(-0x01);
            result.setRetMsg(e.getStackTrace().toString());
		}
		return result;
	}
    
    public  static String firstUpperCase(String str)
    {
        // Expects a non-empty string, since charAt(0) is read unconditionally.
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    } 
    
    public  static Gson createGson() {
        Gson gson = new GsonBuilder().create();
        return  gson;
    }
	
	
	/**
	 *
	* 安全地从根据key取出对应的JSONObject
	* 如果该值不存在，返回null
	 * 
	 */
    public static JSONObject getJSONObjectSafty(JSONObject json, String key)
    {
    	JSONObject jsonObject = null;
    	try
    	{
    		// getJSONObject throws when the key is absent or its value isn't an object, which the
    		// catch turns into the null return.
    		jsonObject = json.getJSONObject(key);
    	} 
    	catch(Throwable e)
    	{
    		LogUtils.debug(TAG, "Fail to getJSONObjectSafty, because of " + e.toString(), new Object[0]);
    	}
    
    	return jsonObject;
    }
    
    /**
     * 
     * 安全地从根据key取出对应的JSONArray
     * 如果该值不存在，返回null
     */
    public static JSONArray getJSONArraySafty(JSONObject json, String key)
    {
    	JSONArray jsonArray = null;
    	try
    	{
    		jsonArray = json.getJSONArray(key);
    	}
    	catch (Throwable e)
    	{
    		LogUtils.debug(TAG, "Fail to getJSONArraySafty, because of " + e.toString(), new Object[0]);
    	}
    
    	return jsonArray;
    }
    
	/**
	 * 获取指定JSON对象中的字串值
	 * 
	 * @param json
	 *            指定JSON对象
	 * @param key
	 *            键
	 * @param defValue
	 *            默认值
	 */
	public static String getJsonString(JSONObject json, String key,
			String defValue) {
		String str = defValue;
		try {
			str = json.getString(key);
		} catch (Throwable e) {
			LogUtils.debug(TAG, "Fail to getJsonString , because of "
					+ e.toString(), new Object[0]);

		}
		return str;
	}

	/**
	 * 获取指定JSON对象中的整型值
	 * 
	 * @param json
	 *            指定JSON对象
	 * @param key
	 *            键
	 * @param defValue 默认值
	 * @return int
	 */
	public static int getJsonInt(JSONObject json, String key, int defValue) {
		int v = defValue;
		try {
			// A missing key or a value org.json can't read as an int leaves defValue as the
			// result.
			v = json.getInt(key);
		} catch (Throwable e) {
			LogUtils.debug(TAG,
					"Fail to getJsonInt , because of " + e.toString(),
					new Object[0]);
		}
		return v;
	}
}
