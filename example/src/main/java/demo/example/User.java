package demo.example;

/**
 * The cached result; loadedAt shows when the method body last ran.
 */
public class User {

    private String id;

    private String name;

    /**
     * Set on every run of the method body, so an unchanged value on a later call marks a cache
     * hit.
     */
    private String loadedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoadedAt() {
        return loadedAt;
    }

    public void setLoadedAt(String loadedAt) {
        this.loadedAt = loadedAt;
    }
}
