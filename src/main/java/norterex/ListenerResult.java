package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The commits whose comments an action changed, for the listeners to refresh.
 */
public class ListenerResult {

	private final Set<ObjectId> changedCommits = new LinkedHashSet<>();

	public void changed(final @NotNull ObjectId commitId) {
		changedCommits.add(commitId);
	}

	@NotNull
	public Set<ObjectId> getChangedCommits() {
		return changedCommits;
	}
}
