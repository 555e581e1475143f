package norterex;

public class WhitespaceLineMatcher {
}
