/*
 * Runtime-retained annotation for fields and methods, giving a property name (empty by default)
 * and a skip flag (false by default) that reflection can read.
 */
package draronex.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyAnnotation {
	String name() default "";
	boolean skip() default false;
}
