package norterex;

/**
 * Another name for {@link ValuePair}.
 */
public class DiffResult<A, B> extends ValuePair<A, B> {
	public DiffResult(A first, B second) {
		super(first, second);
	}
}
