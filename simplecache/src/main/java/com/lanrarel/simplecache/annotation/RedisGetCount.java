/*
 * Marks a method whose body CountAspect never runs; the call instead returns the Long counter
 * stored in Redis under value.
 */
package com.lanrarel.simplecache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisGetCount {
    /**
     * Redis变量名
     *
     * @return
     */
    String value();
}
