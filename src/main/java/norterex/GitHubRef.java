package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref node put into the ref model by one GitHub provider.
 */
public class GitHubRef extends RefNode {

	private final Ref ref;
	private final ObjectId id;
	private final GitHubProvider source;

	public GitHubRef(final @NotNull Ref ref, final @NotNull ObjectId id, final @NotNull GitHubProvider source) {
		this.ref = ref;
		this.id = id;
		this.source = source;
	}

	@NotNull
	public Ref getRef() {
		return ref;
	}

	@NotNull
	public ObjectId getId() {
		return id;
	}

	@NotNull
	public GitHubProvider getSource() {
		return source;
	}
}
