/*
 * Builds an ad operation by class name via its public Context constructor; a missing class,
 * constructor or wrong type prints a trace and returns null.
 */
package com.lib.ad.util;

import android.content.Context;

import com.lib.ad.adInterface.IAdOperation;

import java.lang.reflect.Constructor;

public class ReflectUtil {

	/**
	 * 根据类名字符串获取类实例
	 * @param clsName 类对应的完整类名
	 */
	public static IAdOperation getAdOperationInstance(String clsName, Context context) {
		IAdOperation instance = null;
		try {
			Class<?> cls = Class.forName(clsName);
			Constructor<?> constructor = cls.getConstructor(Context.class);
			instance = (IAdOperation) constructor.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}
}
