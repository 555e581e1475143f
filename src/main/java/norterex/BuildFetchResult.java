package norterex;

public class BuildFetchResult {
}
