/*
 * Creates the actions a provider offers. Each method only builds an Action, which does nothing
 * until the provider runs it with a connection.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes a provider's comment actions.
 */
public interface ActionFactory {

	/**
	 * Action for a changed-file item at a line and path of the given commit.
	 */
	Action createEditAction(@NotNull ObjectId ref, @NotNull ActionItem item, int line, @NotNull String path, @NotNull Session session,
			@NotNull GitHubRepository repo, @NotNull Repository repository, @NotNull ActionOptions options, @NotNull ProgressMonitor monitor);

	/**
	 * Action that replies to a target with the given text.
	 */
	Action createReplyAction(@NotNull GitHubTarget target, @NotNull String text, @NotNull Session session, @NotNull GitHubRepository repo,
			@NotNull ActionOptions options, @NotNull ProgressMonitor monitor);

	Action createEditTargetAction(@NotNull GitHubTarget target, @NotNull String text, @NotNull Session session, @NotNull GitHubRepository repo,
			@NotNull ActionOptions options, @NotNull ProgressMonitor monitor);

	Action createSimpleAction(@NotNull GitHubTarget target, @NotNull Session session, @NotNull GitHubRepository repo,
			@NotNull ActionOptions options, @NotNull ProgressMonitor monitor);

	/**
	 * The only method here that takes a nullable text, matching ActionBuilder.edit, where null
	 * asks for deletion.
	 */
	Action createCommentEditAction(@NotNull GitHubComment comment, @Nullable String text, @NotNull Session session,
			@NotNull ActionOptions options, @NotNull Repository repository, @NotNull ProgressMonitor monitor);
}
