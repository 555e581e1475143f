package com.syntevo.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a boolean property on the {@code extends} clause of its class: key, default and alternate keys.
 */
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface QPropDescB {
	String key();

	boolean def();

	boolean needsRestart() default false;

	boolean experimental() default false;

	String[] alternates() default {};

	String desc() default "";
}
