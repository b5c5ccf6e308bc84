/*
 * Starts a fresh non-web context of the test application for each Redis connection setting and
 * checks the Redisson client's config: single server for both client types, sentinel master and
 * nodes, and cluster nodes. Each check first runs a locked method, so the lock has to work in that
 * mode, not only be configured.
 */
package demo.simplecache;

import static org.assertj.core.api.Assertions.assertThat;

import demo.simplecache.TestApplication.Jobs;

import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * One application context a connection mode; in each the lock runs the method under Redisson.
 */
class RedissonConfigTest {

    @Test
    void jedisSingleServer() throws Exception {
        assertSingleServer("jedis");
    }

    @Test
    void jedisSentinelWithoutPassword() throws Exception {
        try (ConfigurableApplicationContext context = start("--spring.data.redis.client-type=jedis",
                "--spring.data.redis.sentinel.master=mymaster",
                "--spring.data.redis.sentinel.nodes=127.0.0.1:26379,127.0.0.1:26380")) {
            Config config = redissonConfig(context);
            assertThat(config.isSentinelConfig()).isTrue();
            assertThat(config.useSentinelServers().getMasterName()).isEqualTo("mymaster");
            assertThat(config.useSentinelServers().getSentinelAddresses())
                    .containsExactlyInAnyOrder("redis://127.0.0.1:26379", "redis://127.0.0.1:26380");
        }
    }

    @Test
    void jedisCluster() throws Exception {
        try (ConfigurableApplicationContext context = start("--spring.data.redis.client-type=jedis",
                "--spring.data.redis.cluster.nodes=127.0.0.1:7000,127.0.0.1:7001,127.0.0.1:7002")) {
            Config config = redissonConfig(context);
            assertThat(config.isClusterConfig()).isTrue();
            assertThat(config.useClusterServers().getNodeAddresses()).containsExactlyInAnyOrder(
                    "redis://127.0.0.1:7000", "redis://127.0.0.1:7001", "redis://127.0.0.1:7002");
        }
    }

    @Test
    void lettuceSingleServer() throws Exception {
        assertSingleServer("lettuce");
    }

    private static void assertSingleServer(String clientType) throws Exception {
        // Try-with-resources closes the context, so each mode's client is shut down before the
        // next test starts another.
        try (ConfigurableApplicationContext context = start("--spring.data.redis.client-type=" + clientType)) {
            Config config = redissonConfig(context);
            assertThat(config.isSingleConfig()).isTrue();
            // No host or port is passed, so the single-server address comes from defaults.
            assertThat(config.useSingleServer().getAddress()).isEqualTo("redis://127.0.0.1:6379");
        }
    }

    /**
     * Shared with SimpleCacheTest; the command-line style arguments override properties, and
     * callers must close the returned context.
     */
    static ConfigurableApplicationContext start(String... args) {
        return new SpringApplicationBuilder(TestApplication.class).web(WebApplicationType.NONE).run(args);
    }

    /**
     * Checks that a lock call returns the method's own result, then gives the client's config.
     */
    private static Config redissonConfig(ConfigurableApplicationContext context) throws Exception {
        // The started latch is fresh and release is already at zero, so work returns at once;
        // "done" means the lock was taken, since a held lock would give "busy".
        assertThat(context.getBean(Jobs.class).work(new CountDownLatch(1), new CountDownLatch(0))).isEqualTo("done");
        return context.getBean(RedissonClient.class).getConfig();
    }
}
