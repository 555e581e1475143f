/*
 * Immutable pair of two values, either of which may be null; equals and hashCode use both
 * positions through Objects, so two (null, null) pairs are equal.
 */
package norterex;

/**
 * A pair of values.
 */
public class ValuePair<A, B> {
	public final A first;
	public final B second;

	public ValuePair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ValuePair<?, ?> other && java.util.Objects.equals(first, other.first) && java.util.Objects.equals(second, other.second);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(first, second);
	}
}
