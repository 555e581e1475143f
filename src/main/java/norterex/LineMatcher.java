package norterex;

public class LineMatcher {
}
