/*
 * Runtime annotation for JSON mapping. On a field, name is the JSON key and type picks the
 * conversion. On a class, classID is written out as a type tag. It is inherited by subclasses.
 */
package com.lib.util.classToJson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注json对象的注解类
 */

@Inherited
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonAnnotation
{
	/**
	 * 标注字段
	 * 
	 * @return 标注字段的名称
	 */
	String name() default "";

	Type type() default Type.Object;

	String classID() default "";

	enum Type
	{
		Bool, Short, Int, Long, Float, Double, String, Array, Object
	};
}
