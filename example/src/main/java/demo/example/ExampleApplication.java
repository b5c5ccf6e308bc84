/*
 * Boots a Spring application with @EnableSimpleCache, so the annotations on the controller in this
 * package take effect.
 */
package demo.example;

import com.lanrarel.simplecache.annotation.EnableSimpleCache;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@EnableSimpleCache
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
