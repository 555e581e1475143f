package norterex;

public class CacheStore {
}
