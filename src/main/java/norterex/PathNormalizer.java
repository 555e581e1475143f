package norterex;

public class PathNormalizer {
}
