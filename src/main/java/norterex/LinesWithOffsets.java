package norterex;

/**
 * Three values: the lines, then the first and last line they cover.
 */
public class LinesWithOffsets<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public LinesWithOffsets(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
