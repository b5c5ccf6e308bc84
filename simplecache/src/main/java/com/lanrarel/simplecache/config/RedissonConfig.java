/*
 * Builds the RedissonClient used for locking from the connection settings of the simpleCacheRedis
 * template, so locks and cached values use the same Redis. A Jedis factory is mapped to cluster,
 * sentinel or single-server mode depending on which configuration it carries; a Lettuce factory is
 * mapped to a single server; any other factory type reaches Redisson.create with no server mode
 * chosen on Config.
 */
package com.lanrarel.simplecache.config;

import java.util.Set;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.redisson.config.SentinelServersConfig;
import org.redisson.config.SingleServerConfig;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.connection.RedisClusterConfiguration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisNode;
import org.springframework.data.redis.connection.RedisSentinelConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;

@Configuration
public class RedissonConfig {

    @Autowired
    @Qualifier("simpleCacheRedis")
    private RedisTemplate redisTemplate;

    @Bean
    @Order(2)
    public RedissonClient getRedisson() {
        Config config = new Config();
        //取redisTemplate已经配置好的配置项
        RedisConnectionFactory redisConnectionFactory = redisTemplate.getConnectionFactory();
        // Cluster is checked before sentinel, so a Jedis factory carrying both is configured as a
        // cluster.
        if (redisConnectionFactory instanceof JedisConnectionFactory) {
            JedisConnectionFactory jedisConnectionFactory = (JedisConnectionFactory) redisConnectionFactory;
            if (jedisConnectionFactory.getClusterConfiguration() != null) {
                RedisClusterConfiguration clusterConfiguration = jedisConnectionFactory.getClusterConfiguration();
                Set<RedisNode> clusterNodes = clusterConfiguration.getClusterNodes();
                String[] nodes = clusterNodes.stream()
                                .map(m -> "redis://" + m.getHost() + ":" + m.getPort())
                                .toArray(String[]::new);
                // Cluster topology is rescanned every 2000 ms; the password's char array is turned
                // into a String, or null when absent.
                config.useClusterServers()
                        .setScanInterval(2000)
                        .addNodeAddress(nodes)
                        .setPassword(clusterConfiguration.getPassword().toOptional().map(String::new).orElse(null));
            } else if (jedisConnectionFactory.getSentinelConfiguration() != null) {
                RedisSentinelConfiguration sentinelConfiguration = jedisConnectionFactory.getSentinelConfiguration();
                Set<RedisNode> sentinels = sentinelConfiguration.getSentinels();

                String[] nodes = sentinels.stream()
                        .map(m -> "redis://" + m.getHost() + ":" + m.getPort())
                        .toArray(String[]::new);
                SentinelServersConfig sentinelServersConfig = config.useSentinelServers();
                sentinelServersConfig.addSentinelAddress(nodes)
                        .setMasterName(sentinelConfiguration.getMaster().getName());
                // Unlike the cluster branch, the sentinel password defaults to empty text and is
                // applied only when non-empty.
                String password = sentinelConfiguration.getPassword().toOptional().map(String::new).orElse("");
                if (!password.isEmpty()) {
                    sentinelServersConfig.setPassword(password);
                }
            } else {
                // With neither cluster nor sentinel settings, the factory's standalone host, port,
                // database and password are used.
                initSingleConfig(config, jedisConnectionFactory.getPassword(), jedisConnectionFactory.getHostName(), jedisConnectionFactory.getPort(), jedisConnectionFactory.getDatabase());
            }
        } else if (redisConnectionFactory instanceof LettuceConnectionFactory) {
            LettuceConnectionFactory lettuceConnectionFactory = (LettuceConnectionFactory) redisConnectionFactory;
            // Only the Lettuce factory's standalone host, port, database and password are read
            // here, whatever other mode it may be set up for.
            initSingleConfig(config, lettuceConnectionFactory.getPassword(), lettuceConnectionFactory.getHostName(), lettuceConnectionFactory.getPort(), lettuceConnectionFactory.getDatabase());
        }
        return Redisson.create(config);
    }

    /**
     * 传入单机配置参数生产配置项给Redisson使用
     *
     * @param config   config
     * @param password password
     * @param hostName hostName
     * @param port     port
     * @param database database
     */
    private void initSingleConfig(Config config, String password, String hostName, int port, int database) {
        // Selecting single-server mode and the given database number; a null password leaves the
        // password unset on Redisson's config.
        SingleServerConfig singleServerConfig = config.useSingleServer();
        singleServerConfig.setAddress("redis://" + hostName + ":" + port)
                .setDatabase(database);
        if (password != null) {
            singleServerConfig.setPassword(password);
        }
    }
}
