/*
 * Keeps a comment's id, target, parent, author, body and draft flag; the two factories fix how
 * each kind of comment is filled, and withBody copies every other field unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of one GitHub comment: a draft kept locally until its target is submitted, or a
 * comment read from GitHub (then {@code info} is the API's record of it).
 */
public final class GitHubCommentData {

	private final String id;
	private final GitHubTarget target;
	@Nullable
	private final String parentId;
	@Nullable
	private final String author;
	private final String body;
	private final boolean draft;
	@Nullable
	private final CommentInfo info;

	private GitHubCommentData(final @NotNull String id, final @NotNull GitHubTarget target, final @Nullable String parentId,
			final @Nullable String author, final @NotNull String body, final boolean draft, final @Nullable CommentInfo info) {
		this.id = id;
		this.target = target;
		this.parentId = parentId;
		this.author = author;
		this.body = body;
		this.draft = draft;
		this.info = info;
	}

	/**
	 * Drafts have no author and no API record; the caller supplies the local id, for example
	 * Entries numbers them draft-1, draft-2 in order.
	 */
	@NotNull
	public static GitHubCommentData draft(final @NotNull String id, final @NotNull GitHubTarget target, final @Nullable String parentId,
			final @NotNull String body) {
		return new GitHubCommentData(id, target, parentId, null, body, true, null);
	}

	/**
	 * The id, author login and body all come from the API record, so a published comment's id is
	 * the node id GitHub gave it.
	 */
	@NotNull
	public static GitHubCommentData published(final @NotNull GitHubTarget target, final @Nullable String parentId, final @NotNull CommentInfo info) {
		return new GitHubCommentData(info.getNodeId(), target, parentId, info.getAuthor().getLogin(), info.getBody(), false, info);
	}

	/**
	 * Returns a new instance; only the body differs, so id, target, parent, author, draft flag and
	 * info stay as they were.
	 */
	@NotNull
	public GitHubCommentData withBody(final @NotNull String newBody) {
		return new GitHubCommentData(id, target, parentId, author, newBody, draft, info);
	}

	@NotNull
	public String getId() {
		return id;
	}

	@NotNull
	public GitHubTarget getTarget() {
		return target;
	}

	@Nullable
	public String getParentId() {
		return parentId;
	}

	@Nullable
	public String getAuthor() {
		return author;
	}

	@NotNull
	public String getBody() {
		return body;
	}

	public boolean isDraft() {
		return draft;
	}

	@Nullable
	public CommentInfo getInfo() {
		return info;
	}
}
