/*
 * Test application whose Jobs bean carries each annotation in the forms that SimpleCacheTest and
 * RedissonConfigTest call. Bodies return fixed values and bump RUNS, so tests can tell a body run
 * from a result supplied by the annotation.
 */
package demo.simplecache;

import com.lanrarel.simplecache.annotation.EnableSimpleCache;
import com.lanrarel.simplecache.annotation.RedisCache;
import com.lanrarel.simplecache.annotation.RedisCount;
import com.lanrarel.simplecache.annotation.RedisGetCount;
import com.lanrarel.simplecache.annotation.RedisLock;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;

/**
 * The caller's part: an application with @EnableSimpleCache and a bean with annotated methods.
 */
@SpringBootApplication
@EnableSimpleCache
public class TestApplication {

    public static class Item {
        public String id;
        public String name;
    }

    @Component
    public static class Jobs {

        /**
         * Counts body runs of item and count; static and never reset, so tests compare values
         * before and after.
         */
        static final AtomicInteger RUNS = new AtomicInteger();

        @RedisCache(key = "#id", resultClass = Item.class)
        public Item byId(String id) {
            return item(id, "by id");
        }

        @RedisCache(key = "item", expire = 1, unit = TimeUnit.MINUTES, resultClass = Item.class)
        public Item byArgs(String id, int n) {
            return item(id, "n" + n);
        }

        /**
         * No resultClass, and the body always throws, so the test checks that nothing is stored.
         */
        @RedisCache(key = "broken")
        public Item broken() {
            throw new IllegalStateException("not cached");
        }

        private Item item(String id, String name) {
            RUNS.incrementAndGet();
            Item item = new Item();
            item.id = id;
            item.name = name;
            return item;
        }

        @RedisCount(value = "#name", delta = 2)
        public void visit(String name) {
        }

        @RedisCount(value = "#name", delta = 2)
        public void fail(String name) {
            throw new IllegalStateException("not counted");
        }

        /**
         * Bumps RUNS and returns -1 so a test can see whether the body ran.
         */
        @RedisGetCount("#name")
        public Long count(String name) {
            RUNS.incrementAndGet();
            return -1L;
        }

        @RedisLock(value = "test-lock", tips = "busy")
        public Object work(CountDownLatch started, CountDownLatch release) throws InterruptedException {
            started.countDown();
            release.await(10, TimeUnit.SECONDS);
            return "done";
        }

        @RedisLock(value = "test-lock")
        public Item lockedItem() {
            return new Item();
        }

        /**
         * The lock is not deleted on completion, so it stays held for its expire time after each
         * call.
         */
        @RedisLock(value = "test-kept-lock", expire = 1, delWhenTaskComplete = false, tips = "busy")
        public Object keep() {
            return "done";
        }
    }
}
