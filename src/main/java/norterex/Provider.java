/*
 * The interface through which views reach a hosting provider: adding its refs to a repository
 * model, saying whether it serves a repository, building comment and commit links, and reporting
 * its kind, labels and entries per connection.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting provider as the views use it: its refs, comments, links and kind.
 */
public interface Provider {

	void addRefs(@NotNull RepoModel model, @NotNull EntrySink sink);

	boolean supportsRepository(@NotNull HostedRepository repo);

	boolean canAddComment(@NotNull Connection connection, @NotNull ObjectId id);

	@Nullable
	String getCommentUrl(@NotNull Connection connection, @NotNull Event event);

	@Nullable
	Url getCommitUrl(@NotNull Commit commit, @NotNull ObjectId id);

	@NotNull
	Kind getKind();

	@NotNull
	Labels getLabels();

	Entries getEntries(@NotNull Connection connection);

	String getKindId(@NotNull Connection connection);

	boolean isActive(@NotNull Connection connection);
}
