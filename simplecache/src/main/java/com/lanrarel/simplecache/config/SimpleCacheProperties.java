package com.lanrarel.simplecache.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from properties with the prefix simplecache, e.g. simplecache.redis-template-name.
 */
@ConfigurationProperties(prefix = "simplecache")
public class SimpleCacheProperties {

    /**
     * 对应的redisTemplateBeanName名称
     * 例如：在此类中定义了一个bean，类似
     * @Bean
     * public RedisTemplate redisTemplateScm(RedisConnectionFactory factory) {
     * RedisTemplate<String, Object> template = new RedisTemplate<>();
     * template.setKeySerializer(new StringRedisSerializer());
     * template.setHashKeySerializer(new StringRedisSerializer());
     * template.setValueSerializer(new JdkSerializationRedisSerializer());
     * template.setHashValueSerializer(new JdkSerializationRedisSerializer());
     * template.setConnectionFactory(factory);
     * template.afterPropertiesSet();
     * return template;
     * }
     * <p>
     * 则此参数值应为：redisTemplateScm
     */
    private String redisTemplateName;

    /**
     * May return null or empty when unset; SimpleCacheAutoConfiguration then uses "redisTemplate".
     */
    public String getRedisTemplateName() {
        return redisTemplateName;
    }

    public void setRedisTemplateName(String redisTemplateName) {
        this.redisTemplateName = redisTemplateName;
    }
}
