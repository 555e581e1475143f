package norterex;

/**
 * A pair of values. {@code DiffResult} is another name for it.
 */
public class ValuePair<A, B> {
	public final A first;
	public final B second;

	public ValuePair(A first, B second) {
		this.first = first;
		this.second = second;
	}
}
