package com.lanrarel.simplecache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存注解 用于方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisCache {

    /**
     * Required element with no default, so every annotated method must supply a key.
     */
    String key();

    /**
     * 缓存有效期， 默认24小时
     */
    long expire() default 24 * 60 * 60;

}
