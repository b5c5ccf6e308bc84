package com.lanrarel.simplecache.annotation;

import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * 缓存注解
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisCache {
    /**
     * 缓存key
     *
     * @return
     */
    String key();

    /**
     * 缓存过期时间
     *
     * @return
     */
    long expire() default 1L;

    /**
     * 缓存过期时间的单位
     *
     * @return
     */
    TimeUnit unit() default TimeUnit.DAYS;

    /**
     * 缓存的结果集
     *
     * @return
     */
    Class<?> resultClass() default JSONObject.class;
}
