package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The kind of a provider, known by its id.
 */
public interface Kind {

	@NotNull
	String getId();
}
