/*
 * Identifies a commit within one pull request conversation and serves as the key for its comments
 * and drafts; equality ignores the attached pull request info.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit as a GitHub conversation sees it: the commit and the pull request (subject) whose
 * comments are about it.
 */
public class GitHubTarget extends Target {

	private final ObjectId commitId;
	private final String subjectId;
	@Nullable
	private final PullRequestInfo pullRequest;

	public GitHubTarget(final @NotNull ObjectId commitId, final @NotNull String subjectId, final @Nullable PullRequestInfo pullRequest) {
		this.commitId = commitId;
		this.subjectId = subjectId;
		this.pullRequest = pullRequest;
	}

	@NotNull
	public ObjectId getCommitId() {
		return commitId;
	}

	@NotNull
	public String getHash() {
		return commitId.getName();
	}

	@NotNull
	public String getSubjectId() {
		return subjectId;
	}

	@Nullable
	public PullRequestInfo getPullRequest() {
		return pullRequest;
	}

	@Override
	public boolean equals(final Object o) {
		// Two targets match on commit and subject alone, so one with and one without pull request
		// info are equal; Entries relies on this when it picks the drafts of a target.
		return o instanceof GitHubTarget other && commitId.equals(other.commitId) && subjectId.equals(other.subjectId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(commitId, subjectId);
	}
}
