/*
 * Static guards that turn a false condition into an IllegalStateException and a null into a
 * NullPointerException; isTrue and check delegate to assertTrue, and checkNotNull delegates to
 * notNull, so these aliases fail with the same fixed message.
 */
package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Assertion helpers: a failed check throws an {@link IllegalStateException}, a null where a value is
 * required throws a {@link NullPointerException}.
 */
public class Assertions {

	public static void assertTrue(boolean condition) {
		if (!condition) {
			throw new IllegalStateException("Assertion failed");
		}
	}

	public static void isTrue(boolean condition) {
		assertTrue(condition);
	}

	public static void isTrue(boolean condition, String message) {
		if (!condition) {
			throw new IllegalStateException(message);
		}
	}

	public static void check(boolean condition) {
		assertTrue(condition);
	}

	/**
	 * The message supplier is called only when the condition is false, so building the text costs
	 * nothing when the check passes.
	 */
	public static void require(boolean condition, @NotNull Supplier<String> message) {
		if (!condition) {
			throw new IllegalStateException(message.get());
		}
	}

	@NotNull
	public static <T> T notNull(T value) {
		if (value == null) {
			throw new NullPointerException("Value must not be null");
		}
		return value;
	}

	@NotNull
	public static <T> T checkNotNull(T value) {
		return notNull(value);
	}
}
