package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The comments of one connection, by commit: those read from GitHub and the drafts written here,
 * which stay local until their target is submitted.
 */
public class Entries {

	private final Map<ObjectId, List<GitHubComment>> comments = new LinkedHashMap<>();
	private int draftCount;

	@NotNull
	public synchronized List<GitHubComment> getComments(final @NotNull ObjectId commitId) {
		return new ArrayList<>(comments.getOrDefault(commitId, List.of()));
	}

	@NotNull
	public synchronized List<GitHubComment> getAll() {
		final List<GitHubComment> all = new ArrayList<>();
		comments.values().forEach(all::addAll);
		return all;
	}

	/**
	 * Runs a change on these entries and records the comment it made on the builder.
	 */
	public void apply(final @NotNull Function<Entries, GitHubComment> change, final @NotNull ActionBuilder builder) {
		builder.added(change.apply(this));
	}

	/**
	 * A new draft on the target.
	 */
	@NotNull
	public GitHubComment replyTo(final @NotNull GitHubTarget target, final @NotNull String text) {
		return addDraft(target, null, text);
	}

	/**
	 * A new draft answering the given comment, on the same target.
	 */
	@NotNull
	public GitHubComment addComment(final @NotNull GitHubCommentData data, final @NotNull String text) {
		return addDraft(data.getTarget(), data.getId(), text);
	}

	@NotNull
	public synchronized List<GitHubComment> getDrafts(final @NotNull GitHubTarget target) {
		final List<GitHubComment> drafts = new ArrayList<>();
		for (final GitHubComment comment : comments.getOrDefault(target.getCommitId(), List.of())) {
			if (comment.getData().isDraft() && comment.getData().getTarget().equals(target)) {
				drafts.add(comment);
			}
		}
		return drafts;
	}

	/**
	 * Puts {@code replacement} where {@code comment} was, or removes it when the replacement is null.
	 */
	public synchronized void replace(final @NotNull GitHubComment comment, final @Nullable GitHubComment replacement) {
		final List<GitHubComment> list = comments.get(comment.getData().getTarget().getCommitId());
		final int index = list != null ? list.indexOf(comment) : -1;
		if (index < 0) {
			throw new IllegalArgumentException("Unknown comment " + comment.getData().getId());
		}
		if (replacement != null) {
			list.set(index, replacement);
		}
		else {
			list.remove(index);
		}
	}

	/**
	 * Replaces the comments read from GitHub on a commit; its drafts stay, after them.
	 */
	public synchronized void setPublished(final @NotNull ObjectId commitId, final @NotNull List<GitHubComment> published) {
		final List<GitHubComment> list = new ArrayList<>(published);
		for (final GitHubComment comment : comments.getOrDefault(commitId, List.of())) {
			if (comment.getData().isDraft()) {
				list.add(comment);
			}
		}
		comments.put(commitId, list);
	}

	@NotNull
	public synchronized List<ObjectId> getCommitIds() {
		return new ArrayList<>(comments.keySet());
	}

	@NotNull
	private synchronized GitHubComment addDraft(final @NotNull GitHubTarget target, final @Nullable String parentId, final @NotNull String text) {
		draftCount++;
		final GitHubComment draft = new GitHubComment(GitHubCommentData.draft("draft-" + draftCount, target, parentId, text));
		comments.computeIfAbsent(target.getCommitId(), id -> new ArrayList<>()).add(draft);
		return draft;
	}
}
