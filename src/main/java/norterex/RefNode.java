package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a repository's ref model. A node may hold child nodes by key.
 */
public class RefNode {

	private final Map<Object, RefNode> children = new LinkedHashMap<>();

	@NotNull
	public synchronized Map<Object, RefNode> getChildren() {
		return new LinkedHashMap<>(children);
	}

	public synchronized void put(final @NotNull Object key, final @NotNull RefNode child) {
		children.put(key, child);
	}
}
