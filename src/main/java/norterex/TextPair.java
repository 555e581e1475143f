package norterex;

/**
 * The left and right texts of one compare.
 */
public class TextPair {
    private final TextLines left;
    private final TextLines right;

    public TextPair(TextLines left, TextLines right) {
        this.left = left;
        this.right = right;
    }

    public TextLines getLeft() {
        return left;
    }

    public TextLines getRight() {
        return right;
    }
}
