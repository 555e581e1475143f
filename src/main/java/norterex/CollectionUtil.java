/*
 * Helpers that filter a collection in place, or build new mutable lists and leave the input
 * untouched.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Small collection helpers.
 */
public class CollectionUtil {

	public static void removeNulls(@NotNull Collection collection) {
		collection.removeIf(Objects::isNull);
	}

	@NotNull
	public static <T> List<T> sorted(@NotNull Collection<T> collection, @NotNull Comparator<? super T> comparator) {
		final List<T> list = new ArrayList<>(collection);
		list.sort(comparator);
		return list;
	}

	@NotNull
	public static <T> List<T> reversed(@NotNull List<T> list) {
		// The copy detaches the result from the reversed view, which would otherwise follow later
		// changes to the input.
		return new ArrayList<>(list.reversed());
	}
}
