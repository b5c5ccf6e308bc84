package com.lanrarel.simplecache.aspect;

import com.lanrarel.simplecache.annotation.RedisLock;
import com.lanrarel.simplecache.handler.JoinPointHandle;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 分布式锁切面
 */
@Aspect
@Component
public class LockAspect {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private RedissonClient redissonClient;

    /**
     * 采用环绕通知
     *
     * @param jp
     * @return
     */
    @Around("@annotation(lock)")
    public Object doAroundAdvice(ProceedingJoinPoint jp, RedisLock lock) throws Throwable {
        logger.info("进入分布式锁切面：{}", jp.getSignature().toString());
        Object result = null;
        RLock rLock = null;
        try {
            //解析key
            String key = lock.value();
            key = key.startsWith("#") ? JoinPointHandle.formatKey(jp, key) : key;
            rLock = redissonClient.getLock(key);
            // isLocked then lock is not atomic: two callers can both pass this check, and the
            // second then blocks in lock instead of getting the tips.
            if (rLock != null && rLock.isLocked()) {
                // The tips string is returned in place of the method's result; a method whose
                // return type cannot hold a String gets an exception carrying the tips instead.
                Class<?> returnType = ((MethodSignature) jp.getSignature()).getReturnType();
                if (returnType != void.class && !returnType.isInstance(lock.tips())) {
                    throw new IllegalStateException(lock.tips());
                }
                return lock.tips();
            }
            if (rLock != null) {
                // The lock is held for at most expire in unit, after which it is released even if
                // the method is still running.
                rLock.lock(lock.expire(), lock.unit());
            }
            //进入目标方法
            try {
                result = jp.proceed();
            } finally {
                // Also runs when proceed throws, so a failed method does not keep the lock.
                if (lock.delWhenTaskComplete() && rLock != null) {
                    rLock.unlock();
                }
            }
        } catch (Throwable throwable) {
            logger.info("分布式锁切面异常：", throwable);
            throw throwable;
        } finally {
            logger.info("离开分布式锁切面");
        }
        return result;
    }


}
