package com.lanrarel.simplecache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自增注解
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisCount {
    /**
     * Redis变量名
     *
     * @return
     */
    String value();

    /**
     * 每次自增的量
     *
     * @return
     */
    long delta();
}
