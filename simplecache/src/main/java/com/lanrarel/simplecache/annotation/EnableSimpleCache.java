package com.lanrarel.simplecache.annotation;

import com.lanrarel.simplecache.config.SimpleCacheAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Marks a configuration class whose presence imports SimpleCacheAutoConfiguration.
 */
@Target({ElementType.TYPE})
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@Import({SimpleCacheAutoConfiguration.class})
public @interface EnableSimpleCache {
}
