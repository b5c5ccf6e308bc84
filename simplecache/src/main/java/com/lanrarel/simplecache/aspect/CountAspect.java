/*
 * Keeps Redis counters for annotated methods: after a RedisCount method returns normally its
 * counter grows by delta, while a RedisGetCount method is never run and its call returns the
 * counter's current value. Both resolve a name starting with # through JoinPointHandle and log
 * Redis errors instead of throwing them.
 */
package com.lanrarel.simplecache.aspect;

import com.lanrarel.simplecache.annotation.RedisCount;
import com.lanrarel.simplecache.annotation.RedisGetCount;
import com.lanrarel.simplecache.handler.JoinPointHandle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 自增切面
 */
@Aspect
@Component
public class CountAspect {


    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    @Qualifier("simpleCacheRedis")
    private RedisTemplate redisTemplate;

    /**
     * Runs only on normal return, so a call that throws is not counted; Redis increment treats a
     * missing key as zero.
     */
    @AfterReturning(value = "@annotation(redisCount)", returning = "result")
    public void doAfter(JoinPoint jp, Object result, RedisCount redisCount) {
        logger.info("进入redisCount切面：{}", jp.getSignature().toString());
        try {
            String value = redisCount.value();
            value = value.startsWith("#") ? JoinPointHandle.formatKey(jp, value) : value;
            redisTemplate.opsForValue().increment(value, redisCount.delta());
        } catch (Throwable throwable) {
            logger.info("redisCount切面异常：", throwable);
        }
    }

    @Around("@annotation(redisGetCount)")
    public Long doAround(JoinPoint jp, RedisGetCount redisGetCount) {
        logger.info("进入redisGetCount切面：{}", jp.getSignature().toString());
        try {
            String value = redisGetCount.value();
            value = value.startsWith("#") ? JoinPointHandle.formatKey(jp, value) : value;
            // A missing key gives null and a non-numeric value fails parsing; both end in the
            // catch, so the caller gets 0.
            return Long.parseLong((String) redisTemplate.opsForValue().get(value));
        } catch (Throwable throwable) {
            logger.info("redisGetCount切面异常：", throwable);
        }
        return 0L;
    }
}
