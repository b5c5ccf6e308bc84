/*
 * Demo REST endpoints, one for each library annotation: a cached user lookup, a visit counter with
 * its reader, and a slow job under a lock. Each key is a SpEL expression over the path variable.
 */
package demo.example;

import com.lanrarel.simplecache.annotation.RedisCache;
import com.lanrarel.simplecache.annotation.RedisCount;
import com.lanrarel.simplecache.annotation.RedisGetCount;
import com.lanrarel.simplecache.annotation.RedisLock;

import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @GetMapping("/users/{id}")
    @RedisCache(key = "#id", expire = 10, unit = TimeUnit.MINUTES, resultClass = User.class)
    public User user(@PathVariable String id) {
        logger.info("loading user {}", id);
        User user = new User();
        user.setId(id);
        user.setName("user " + id);
        // The load time changes on each real run, so a repeated request that shows the same time
        // was served from the cache.
        user.setLoadedAt(LocalTime.now().toString());
        return user;
    }

    @PostMapping("/pages/{page}/visits")
    @RedisCount(value = "#page", delta = 1)
    public String visit(@PathVariable String page) {
        return "visited " + page;
    }

    @GetMapping("/pages/{page}/visits")
    @RedisGetCount("#page")
    public Long visits(@PathVariable String page) {
        // The library's tests expect @RedisGetCount to return the stored count without running the
        // body, so this null is a placeholder.
        return null;
    }

    @PostMapping("/reports/{name}")
    @RedisLock(value = "#name", expire = 30)
    public Object report(@PathVariable String name) throws InterruptedException {
        // Holds the lock for five seconds so that a second request for the same name arrives while
        // it is still taken.
        Thread.sleep(5000);
        return "report " + name + " built";
    }
}
