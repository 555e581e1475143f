package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * One GitHub repository as reached through the API: its conversation comments are read, added,
 * changed and deleted here.
 */
public class GitHubView implements TaskSource {

	private final GitHubRepository repository;
	private final GitHubApiClient client;

	public GitHubView(final @NotNull GitHubRepository repository, final @NotNull GitHubApiClient client) {
		this.repository = repository;
		this.client = client;
	}

	@Override
	@NotNull
	public Map<GitHubTarget, List<CommentInfo>> readComments(final int maxCount) throws IOException {
		final RepositoryId id = repository.getRepositoryId();
		final String nodeId = client.getRepository(id.getOwner(), id.getName(), UrlKind.HTTPS).getNodeId();
		final Map<String, List<CommentInfo>> bySubject = new LinkedHashMap<>();
		client.listIssueComments(nodeId, maxCount, (subjectId, comments) -> bySubject.computeIfAbsent(subjectId, s -> new ArrayList<>()).addAll(comments));

		// Each pull request is read for its latest commit; its comments are tied to it, so that
		// they can be changed later.
		final Map<GitHubTarget, List<CommentInfo>> byTarget = new LinkedHashMap<>();
		for (final Map.Entry<String, List<CommentInfo>> subject : bySubject.entrySet()) {
			final PullRequestInfo pullRequest = client.readPullRequest(subject.getKey(), maxCount);
			if (pullRequest == null) {
				continue;
			}
			final String head = pullRequest.getSourceAnchor().getRef().getRevision().getId();
			final GitHubTarget target = new GitHubTarget(new ObjectId(org.eclipse.jgit.lib.ObjectId.fromString(head)), subject.getKey(), pullRequest);
			final List<CommentInfo> comments = new ArrayList<>();
			for (final CommentInfo info : subject.getValue()) {
				comments.add(new IssueCommentInfo(info.getRepositoryId(), info.getNodeId(), info.getId(), pullRequest.getTargetAnchor().getRef().getRevision(),
						info.getChangedDate(), info.getAuthor(), info.getBody(), pullRequest));
			}
			byTarget.put(target, comments);
		}
		return byTarget;
	}

	/**
	 * Adds a draft's text to its target's conversation and returns the comment GitHub made.
	 */
	@NotNull
	public CommentInfo publish(final @NotNull GitHubCommentData draft, final @NotNull String body) throws IOException {
		final GitHubTarget target = draft.getTarget();
		return client.addPullRequestIssueComment(repository.getRepositoryId(), target.getPullRequest(), target.getSubjectId(), body);
	}

	@NotNull
	public CommentInfo update(final @NotNull CommentInfo comment, final @NotNull String body) throws IOException {
		return client.updateIssueComment(repository.getRepositoryId(), comment, comment.getNodeId(), body);
	}

	public void delete(final @NotNull CommentInfo comment) throws IOException {
		client.deleteIssueComment(comment.getNodeId());
	}
}
