/*
 * Enabled through EnableSimpleCache, this configuration binds the simplecache properties, scans
 * com.lanrarel for the aspects and RedissonConfig, and publishes the lazily created
 * simpleCacheRedis template that CacheAspect, CountAspect and RedissonConfig inject.
 */
package com.lanrarel.simplecache.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 此配置由@EnableSimpleCache注解导入，
 * 意味着需要@EnableSimpleCache注解来启用此配置
 */
@Configuration
@ComponentScan("com.lanrarel")
@EnableConfigurationProperties({SimpleCacheProperties.class})
public class SimpleCacheAutoConfiguration {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private SimpleCacheProperties simpleCacheProperties;

    /**
     * 取redisTemplate
     *
     * @param beanFactory spring的beanFactory
     * @return RedisTemplate
     */
    @Bean("simpleCacheRedis")
    @Lazy
    @Order(1)
    public RedisTemplate getRedisTemplate(BeanFactory beanFactory) {
        // simplecache.redisTemplateName picks an existing RedisTemplate bean by name; when it is
        // unset or empty the bean named redisTemplate is used.
        String redisTemplateName = simpleCacheProperties.getRedisTemplateName();
        //未配置或者配置为空则取默认的名称
        if (redisTemplateName == null || redisTemplateName.equals("")) {
            redisTemplateName = "redisTemplate";
        }
        // If no bean has that name the error is logged and the method returns null rather than
        // throwing.
        if (beanFactory.containsBean(redisTemplateName)) {
            return (RedisTemplate) beanFactory.getBean(redisTemplateName);
        } else {
            logger.error("没有找到beanName为：" + redisTemplateName + "的bean");
        }
        return null;
    }
}
