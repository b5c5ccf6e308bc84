/*
 * Wraps each RedisCache method in a read-through Redis cache: formatKey builds a key from the
 * annotation and the call's arguments, a missing key runs the method and stores its result with
 * the annotation's expiry, and a present key returns the stored value without running the method.
 * Results whose JSON text parses as an object are stored as that text and parsed back into
 * resultClass on a hit; otherwise the raw object is stored.
 */
package com.lanrarel.simplecache.aspect;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanrarel.simplecache.annotation.RedisCache;
import com.lanrarel.simplecache.handler.JoinPointHandle;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 缓存切面，
 * 执行顺序：
 * ↓
 * Around（方法之前）
 * ↓
 * 目标方法（rest接口）
 * ↓
 * Around（方法之后）
 * ↓
 */
@Aspect
@Component
public class CacheAspect {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    static final String SEPARATOR = "_";

    @Autowired
    @Qualifier("simpleCacheRedis")
    private RedisTemplate redisTemplate;

    /**
     * 采用环绕通知
     *
     * @param jp
     * @return
     */
    @Around("@annotation(cache)")
    public Object doAroundAdvice(ProceedingJoinPoint jp, RedisCache cache) throws Throwable {
        // A failure below, of the method or of Redis, is logged and then reaches the caller.
        logger.info("进入缓存切面：{}", jp.getSignature().toString());
        Object result = null;
        try {
            //解析key
            String key = formatKey(jp, cache);
            // Miss path: only here does the target method run, and its result is written back with
            // expire and unit from the annotation, one day by default.
            if (!redisTemplate.hasKey(key)) {//缓存中没有
                //请求接口拿到返回的数据
                result = jp.proceed();
                //转换成json字符串
                Object cacheResult = JSONObject.toJSONString(result);
                //检测是否是JSON对象字符串
                try {
                    // The parse is only a test; its result is dropped, and a JSONException makes
                    // the raw result the stored value instead of its JSON text.
                    JSONObject.parseObject((String) cacheResult);
                } catch (JSONException je) {
                    //不是JSON对象字符串则使用原始数据
                    cacheResult = result;
                }
                //放入redis
                redisTemplate.opsForValue().set(key, cacheResult, cache.expire(), cache.unit());
            } else {//从缓存中拿
                Object cacheResult = redisTemplate.opsForValue().get(key);
                // Hit path: the stored value is turned into text and parsed into resultClass; if
                // that fails the stored value itself is returned, so the caller may receive a type
                // other than resultClass.
                try {
                    //尝试格式化成对象
                    result = JSONObject.parseObject(String.valueOf(cacheResult), cache.resultClass());
                } catch (JSONException e) {
                    //如果有异常使用原始数据
                    result = cacheResult;
                }
            }
        } catch (Throwable throwable) {
            logger.info("缓存切面异常：", throwable);
            throw throwable;
        } finally {
            logger.info("离开缓存切面");
        }
        return result;
    }

    /**
     * 解析key
     *
     * @param jp    jp
     * @param cache cache
     * @return key
     */
    public String formatKey(ProceedingJoinPoint jp, RedisCache cache) {
        //解析key
        String key = cache.key();
        // A key starting with # is resolved from the call by JoinPointHandle and used alone, with
        // no argument suffix.
        if (key.startsWith("#")) {
            return JoinPointHandle.formatKey(jp, key);
        }
        //不解析key
        //取参数
        Object[] args = jp.getArgs();

        // Otherwise the literal key is followed by each argument's string form, joined by
        // underscores: key user with args 7 and null gives user_7_null, and with no args the key
        // stays user.
        StringBuilder skey = new StringBuilder(cache.key());
        if (args.length != 0) {
            skey.append(SEPARATOR);
            for (int i = 0; i < args.length; i++) {
                skey.append(args[i]);
                if (i != args.length - 1) {
                    skey.append(SEPARATOR);
                }
            }
        }
        return skey.toString();
    }
}
