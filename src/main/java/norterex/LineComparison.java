package norterex;

import org.jetbrains.annotations.NotNull;

public class LineComparison {

    /**
     * True when both texts have the same lines, line breaks included.
     */
    public static boolean isIdentical(@NotNull TextLines left, @NotNull TextLines right) {
        return left.equals(right);
    }
}
