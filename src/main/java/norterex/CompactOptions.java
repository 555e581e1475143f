/*
 * Immutable value holding the three settings that ChangeMask.fromDiff reads: context width,
 * minimum gap size, and whether marker rows are left out of the marking. Because the constructor
 * is private, the DEFAULT constant is the only instance the class creates. equals, hashCode and
 * toString each use all three fields.
 */
package norterex;

public class CompactOptions {
    /**
     * Context 3 and minimum gap 3, with annotations not compacted, so rows with markers get
     * marked.
     */
    public static final CompactOptions DEFAULT = new CompactOptions(3, 3, false);
    private final int compactContext;
    private final int compactMinSize;
    private final boolean compactAnnotations;

    private CompactOptions(int compactContext, int compactMinSize, boolean compactAnnotations) {
        this.compactContext = compactContext;
        this.compactMinSize = compactMinSize;
        this.compactAnnotations = compactAnnotations;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with multiplier 31; DEFAULT gives (31*3+3)*31+0 = 2976.
        return ((31 * this.compactContext + this.compactMinSize) * 31) +
                (this.compactAnnotations ? 1 : 0);
    }

    @Override
    public boolean equals(Object another) {
        // Requires an exact class match, so no subclass instance ever equals a CompactOptions.
        if (another == null || another.getClass() != CompactOptions.class)
            return false;
        CompactOptions that = (CompactOptions) another;
        return (this.compactContext == that.compactContext) &&
                (this.compactMinSize == that.compactMinSize) &&
                (this.compactAnnotations == that.compactAnnotations);
    }

    @Override
    public String toString() {
        return "compactContext=" + this.compactContext +
                ";compactMinSize=" + this.compactMinSize +
                ";compactAnnotations=" + this.compactAnnotations;
    }

    public int getCompactContext() {
        return this.compactContext;
    }

    public int getCompactMinSize() {
        return this.compactMinSize;
    }

    public boolean isCompactAnnotations() {
        return this.compactAnnotations;
    }
}
