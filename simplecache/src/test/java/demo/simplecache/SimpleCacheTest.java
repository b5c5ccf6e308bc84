/*
 * Integration tests of the four annotations against Redis, run through the Jobs bean. Jobs.RUNS
 * counts real body runs and is static across tests, so each test records it first and compares
 * differences; random UUID keys keep runs apart from data left by earlier ones.
 */
package demo.simplecache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import demo.simplecache.TestApplication.Item;
import demo.simplecache.TestApplication.Jobs;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest
class SimpleCacheTest {

    @Autowired
    Jobs jobs;

    @Autowired
    StringRedisTemplate stringRedisTemplate;

    @Autowired
    ApplicationContext context;

    @Test
    void cacheRunsTheMethodOnceAndReturnsAnEqualObject() {
        String id = UUID.randomUUID().toString();
        int runs = Jobs.RUNS.get();
        Item first = jobs.byId(id);
        Item second = jobs.byId(id);
        // Two calls, one run: the second result came from Redis and is an equal object, not the
        // same one.
        assertEquals(runs + 1, Jobs.RUNS.get());
        assertEquals(first.id, second.id);
        assertEquals(first.name, second.name);
        assertTrue(stringRedisTemplate.hasKey(id));

        assertEquals("n7", jobs.byArgs(id, 7).name);
        assertEquals("n7", jobs.byArgs(id, 7).name);
        assertEquals(runs + 2, Jobs.RUNS.get());
        // The literal key item is not evaluated; the test expects it joined with the arguments by
        // underscores, as item_<id>_7.
        assertTrue(stringRedisTemplate.hasKey("item_" + id + "_7"));

        assertThrows(IllegalStateException.class, () -> jobs.broken());
        // A call that throws leaves nothing cached.
        assertFalse(stringRedisTemplate.hasKey("broken"));
    }

    @Test
    void countAddsDeltaPerNormalReturnAndGetCountSkipsTheBody() {
        String name = "count-" + UUID.randomUUID();
        int runs = Jobs.RUNS.get();
        jobs.visit(name);
        jobs.visit(name);
        assertThrows(IllegalStateException.class, () -> jobs.fail(name));
        // Two normal visits with delta 2 give 4; the failing call adds nothing, and count returns
        // that stored value instead of its body's -1, without bumping RUNS.
        assertEquals(4L, jobs.count(name));
        assertEquals(runs, Jobs.RUNS.get());
    }

    @Test
    void lockGivesTipsWhileHeldAndIsFreedAfterwards() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        FutureTask<Object> first = new FutureTask<>(() -> jobs.work(started, release));
        new Thread(first).start();
        started.await();
        // The first thread holds test-lock until release counts down, so this call gets the tips
        // text instead of running.
        assertEquals("busy", jobs.work(new CountDownLatch(1), new CountDownLatch(0)));
        // lockedItem shares the lock name but has no tips, so it is expected to throw.
        assertThrows(IllegalStateException.class, () -> jobs.lockedItem());
        release.countDown();
        assertEquals("done", first.get());
        assertThrows(NullPointerException.class, () -> jobs.work(null, null));
        // work(null, null) throws on the null latch inside the body, and this success shows the
        // lock was still freed.
        assertEquals("done", jobs.work(new CountDownLatch(1), new CountDownLatch(0)));
    }

    @Test
    void lockKeptAfterTaskUntilExpire() throws Exception {
        assertEquals("done", jobs.keep());
        // delWhenTaskComplete=false leaves the lock held until it expires, so an immediate second
        // call is busy; after 1.5 seconds it is free again.
        assertEquals("busy", jobs.keep());
        Thread.sleep(1500);
        assertEquals("done", jobs.keep());
    }

    @Test
    void namedTemplateIsUsedAndAnEmptyNameFallsBackToRedisTemplate() {
        assertSame(context.getBean("stringRedisTemplate"), context.getBean("simpleCacheRedis"));
        try (ConfigurableApplicationContext unnamed = RedissonConfigTest.start("--simplecache.redis-template-name=")) {
            assertSame(unnamed.getBean("redisTemplate"), unnamed.getBean("simpleCacheRedis"));
        }
    }
}
