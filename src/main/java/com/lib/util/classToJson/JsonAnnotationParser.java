package com.lib.util.classToJson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析类, 根据@JsonAnnotation生成对应的对象的json字符串，或者根据返回的json字符串生成对应的对象
 * 
 */
public class JsonAnnotationParser
{
	// 用于拓展多态时, 区分对象类别的字段名称
	public static final String CLASS_ID = "classID";

	public JsonAnnotationParser(ITypeProvider provider)
	{
		mProvider = provider;
	}

	/**
	 * 根据json字符串转换后的JSONObject返回对应对象
	 * 
	 * @param object JSONObject对象
	 * @return 与object对应的对象
	 * @throws InstantiationException 实例化类的时候出错
	 * @throws IllegalAccessException 访问类出错
	 */
	public <T> T fromJsonObject(JSONObject object) throws InstantiationException, IllegalAccessException
	{
		return fromJsonObject(object, null);
	}

	/**
	 * 根据json字符串转换后的JSONObject返回对应对象
	 * 
	 * @param object JSONObject对象
	 * @param limitClz 期望的类型
	 * @return 与object对应的对象
	 * @throws InstantiationException 实例化类的时候出错
	 * @throws IllegalAccessException 访问类出错
	 */
	@SuppressWarnings("unchecked")
	public <T> T fromJsonObject(JSONObject object, Class<? extends T> limitClz) throws InstantiationException,
			IllegalAccessException
	{
		// A classID resolved by the provider takes precedence over limitClz; null from both means
		// a null result, not an exception.
		Class clz = getJsonType(object, limitClz);
		if (clz == null)
		{
			return null;
		}

		// 构建查询相关,并将JSONObject中对应字段存入p对象中相应位置
		Object p = clz.newInstance();
		for (Field field : p.getClass().getDeclaredFields())
		{
			get(object, p, field);
		}

		return (T)p;
	}

	/**
	 * 根据json字符串转换后的JSONArray返回对应对象列表
	 * 
	 * @param array JSONArray对象
	 * @return 与array对应的对象列表
	 * @throws InstantiationException 实例化类的时候出错
	 * @throws IllegalAccessException 访问类出错
	 */
	public List fromJsonArray(JSONArray array) throws InstantiationException, IllegalAccessException
	{
		// A null array throws here; a missing Array key in get() never reaches this because has()
		// is checked first, and a JSON null value is handled there as well.
		int length = array.length();

		List result = new ArrayList();
		for (int i = 0; i < length; ++i)
		{
			Object obj = array.opt(i);
			if (obj instanceof JSONArray)
			{
				result.add(fromJsonArray((JSONArray)obj));
			}
			else if (obj instanceof JSONObject)
			{
				JSONObject object = (JSONObject)obj;

				// Objects with no resolvable classID are kept as raw JSONObject entries instead of
				// being converted.
				Class clz = getJsonType(object);
				if (clz == null)
				{
					result.add(obj);
				}
				else
				{
					result.add(fromJsonObject(object, clz));
				}
			}
			else
			{
				result.add(obj);
			}
		}

		return result;
	}

	/**
	 * 返回对象{@link Object}对应的json字符串表示
	 * 
	 * @param obj {@link Object}对象, 此对象应被{@link JsonAnnotation}标注才能被识别
	 * @return 对应的json字符串
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws JSONException
	 */
	public String toJsonString(Object obj) throws IllegalArgumentException, IllegalAccessException, JSONException
	{
		JSONObject object = new JSONObject();
		put(object, obj);

		return object.toString();
	}

	/**
	 * Fields whose name is absent from the JSON keep their constructor default rather than being
	 * reset.
	 */
	private void get(JSONObject object, Object p, Field field) throws IllegalArgumentException, IllegalAccessException,
			InstantiationException
	{
		// 功能： 针对每个变量, 将对应json对象给定的值, 根据指定类型赋值给它

		// 若没有@JsonAnnotation注解, 则不处理
		JsonAnnotation jsonAnnotation = field.getAnnotation(JsonAnnotation.class);
		if (jsonAnnotation == null)
		{
			return;
		}

		// 若没有name指定的字段对应的值, 则不处理
		String name = jsonAnnotation.name();
		if (!object.has(name))
		{
			return;
		}

		// 根据注解声明的类型获取值数据, 并存入p中的对应位置中
		switch (jsonAnnotation.type())
		{
		case Bool:
			field.setBoolean(p, object.optBoolean(name));
			break;
		case Short:
			// Truncating cast: a JSON value of 70000 becomes 4464 in a short field.
			field.setShort(p, (short)object.optInt(name));
			break;
		case Int:
			field.setInt(p, object.optInt(name));
			break;
		case Long:
			field.setLong(p, object.optLong(name));
			break;
		case Float:
			field.setFloat(p, (float)object.optDouble(name));
			break;
		case Double:
			field.setDouble(p, object.optDouble(name));
			break;

		case String:
			// optString would turn a JSON null into the text "null", so it is read as a Java null.
			field.set(p, object.isNull(name) ? null : object.optString(name));
			break;

		case Array:
			field.set(p, object.optJSONArray(name) == null ? null : fromJsonArray(object.optJSONArray(name)));
			break;

		case Object:
			// If the value is not an object, optJSONObject yields null and the field is then
			// set to null.
			field.set(p, object.optJSONObject(name) == null ? null : fromJsonObject(object.optJSONObject(name), field.getType()));
			break;
		}
	}

	/**
	 * A null object leaves the JSONObject empty; the caller writes a null Object field as JSON
	 * null.
	 */
	private void put(JSONObject object, Object p) throws IllegalArgumentException, IllegalAccessException, JSONException
	{
		if (p == null)
		{
			return;
		}

		for (Field field : p.getClass().getDeclaredFields())
		{
			put(object, p, field);
		}

		// classID is added after the fields, overwriting any field that was also annotated with
		// the name "classID".
		JsonAnnotation jsonAnnotation = p.getClass().getAnnotation(JsonAnnotation.class);
		if (jsonAnnotation != null)
		{
			object.put(CLASS_ID, jsonAnnotation.classID());
		}
	}

	private void put(JSONObject object, Object p, Field field) throws IllegalArgumentException, IllegalAccessException,
			JSONException
	{
		// 功能： 针对每个变量, 根据指定类型将它的值写入对应json对象

		// 若没有@JsonAnnotation注解, 则不处理
		JsonAnnotation jsonAnnotation = field.getAnnotation(JsonAnnotation.class);
		if (jsonAnnotation == null)
		{
			return;
		}

		String name = jsonAnnotation.name();

		// 根据注解声明的类型取出p中的字段值, 并存入object中
		switch (jsonAnnotation.type())
		{
		case Bool:
			object.put(name, field.getBoolean(p));
			break;
		case Short:
			object.put(name, field.getShort(p));
			break;
		case Int:
			object.put(name, field.getInt(p));
			break;
		case Long:
			object.put(name, field.getLong(p));
			break;
		case Float:
			object.put(name, field.getFloat(p));
			break;
		case Double:
			object.put(name, field.getDouble(p));
			break;

		case String:
		{
			String value = (String)field.get(p);
			if (value == null)
			{
				// Written explicitly so the key is present; put with a plain null would remove the
				// key instead.
				object.put(name, JSONObject.NULL);
			}
			else
			{
				object.put(name, value);
			}
		}
			break;

		case Array:
		{
			JSONArray array = new JSONArray();
			// A null list produces an empty array, so null and empty lists serialize the same.
			put(array, (List)field.get(p));
			object.put(name, array);
		}
			break;

		case Object:
		{
			Object value = field.get(p);
			JSONObject subObject = new JSONObject();
			put(subObject, value);
			object.put(name, value == null ? JSONObject.NULL : subObject);
		}
			break;
		}
	}

	private void put(JSONArray array, List p) throws JSONException, IllegalArgumentException, IllegalAccessException
	{
		// 功能： 将列表中的每个元素按其类型写入array

		// 列表为空时不处理
		if (p == null)
		{
			return;
		}

		for (Object value : p)
		{
			if (value instanceof Boolean)
			{
				array.put(((Boolean)value).booleanValue());
			}
			else if (value instanceof Short)
			{
				array.put(((Short)value).shortValue());
			}
			else if (value instanceof Integer)
			{
				array.put(((Integer)value).intValue());
			}
			else if (value instanceof Long)
			{
				array.put(((Long)value).longValue());
			}
			else if (value instanceof Float)
			{
				array.put(((Float)value).floatValue());
			}
			else if (value instanceof Double)
			{
				array.put(((Double)value).doubleValue());
			}
			else if (value instanceof String)
			{
				array.put(((String)value));
			}
			else if (value instanceof List)
			{
				JSONArray subArray = new JSONArray();
				put(subArray, (List)value);
				array.put(subArray);
			}
			else
			{
				// Anything not matched above is treated as an annotated object; without
				// annotations it becomes {} or only a classID.
				JSONObject subObject = new JSONObject();
				put(subObject, value);
				array.put(subObject);
			}
		}
	}

	/**
	 * optString gives "" when classID is absent, so the provider must handle an empty id.
	 */
	private Class getJsonType(JSONObject object)
	{
		String classID = object.optString(CLASS_ID);
		return mProvider != null ? mProvider.get(classID) : null;
	}

	private Class getJsonType(JSONObject object, Class<?> clz)
	{
		Class result = getJsonType(object);
		return result != null ? result : clz;
	}

	/**
	 * json字符串转换成对象类型的接口
	 */
	public ITypeProvider mProvider;
}
