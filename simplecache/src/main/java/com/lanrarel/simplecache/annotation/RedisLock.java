package com.lanrarel.simplecache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * 分布式锁
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisLock {

    /**
     * 缓存key
     *
     * @return
     */
    String value();

    /**
     * 过期时间
     *
     * @return
     */
    long expire() default 10L;

    /**
     * 过期时间单位
     *
     * @return
     */
    TimeUnit unit() default TimeUnit.SECONDS;

    /**
     * 当任务完成的时候是否删除key
     *
     * @return
     */
    boolean delWhenTaskComplete() default true;

    /**
     * 当有其他请求来拿key的时候的提示语
     *
     * @return
     */
    String tips() default "该任务正在执行，请稍后再试";
}
