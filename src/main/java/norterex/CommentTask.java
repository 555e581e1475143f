/*
 * Applies what an ActionBuilder recorded to the comment entries and to GitHub in three passes.
 * Added comments only mark their commit as changed, edits replace or remove entries, and each
 * submitted target publishes its drafts. Every pass reports the affected commit ids to the
 * ListenerResult. Text lengths are checked against the provider kind's maximum before anything is
 * sent.
 */
package norterex;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Sends what a comment action recorded: edits of drafts stay local, edits of published comments
 * go to GitHub, and each submitted target publishes its drafts.
 */
public class CommentTask implements ProviderTask {

	private final ProviderKindDefaults defaults;

	public CommentTask(final @NotNull ActionOptions options, final @NotNull Repository repository, final @NotNull Provider provider,
			final @NotNull ProviderKindDefaults defaults) {
		this.defaults = defaults;
	}

	@Override
	public void run(final @NotNull GitHubState state, final @NotNull ActionBuilder builder, final @NotNull GitHubView view,
			final @NotNull ListenerResult result) throws IOException {
		final Entries entries = state.getEntries();
		for (final GitHubComment comment : builder.getAdded()) {
			result.changed(comment.getData().getTarget().getCommitId());
		}

		for (final Map.Entry<GitHubComment, String> edit : builder.getEdits().entrySet()) {
			final GitHubCommentData data = edit.getKey().getData();
			final String text = edit.getValue();
			GitHubComment replacement = null;
			if (text != null) {
				checkLength(text);
				// A draft is rewritten locally; a published comment is updated on GitHub and
				// rebuilt from the record the update returns.
				replacement = data.isDraft()
						? new GitHubComment(data.withBody(text))
						: new GitHubComment(GitHubCommentData.published(data.getTarget(), data.getParentId(), view.update(info(data), text)));
			}
			else if (!data.isDraft()) {
				// Deleting a draft makes no API call; its entry is only replaced locally with
				// null.
				view.delete(info(data));
			}
			entries.replace(edit.getKey(), replacement);
			result.changed(data.getTarget().getCommitId());
		}

		for (final GitHubTarget target : builder.getSubmitted()) {
			// Each draft is checked just before it is sent, so an over-long one throws IOException
			// after earlier drafts of the same pass were already published.
			for (final GitHubComment draft : entries.getDrafts(target)) {
				final GitHubCommentData data = draft.getData();
				checkLength(data.getBody());
				final CommentInfo published = view.publish(data, data.getBody());
				entries.replace(draft, new GitHubComment(GitHubCommentData.published(target, data.getParentId(), published)));
			}
			result.changed(target.getCommitId());
		}
	}

	private void checkLength(final @NotNull String text) throws IOException {
		// A text exactly at the maximum passes; one character more throws.
		if (text.length() > defaults.maxCommentLength()) {
			throw new IOException("A comment may have at most " + defaults.maxCommentLength() + " characters");
		}
	}

	@NotNull
	private static CommentInfo info(final @NotNull GitHubCommentData data) {
		// A comment that is not a draft was read from GitHub, so it has the API's record.
		return Objects.requireNonNull(data.getInfo());
	}
}
