package norterex;

public class CacheResult {
}
