package norterex;

public class DirCache {
}
