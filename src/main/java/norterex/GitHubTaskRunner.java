package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the conversation comments from GitHub into a state's entries, by the commit each
 * conversation (pull request) is about: its latest commit. Comments on commits the local repository does not have are left out.
 */
public class GitHubTaskRunner implements TaskRunner {

	private static volatile boolean available;

	private final GitHubState state;
	private final boolean firstTime;
	@Nullable
	private final Set commitIds;
	private final TaskSource source;
	private final TaskOptions options;
	private final Repository repository;
	private final ProgressMonitor monitor;

	public GitHubTaskRunner(final @NotNull GitHubState state, final boolean firstTime, final @Nullable Set commitIds, final @NotNull TaskSource source,
			final @NotNull TaskOptions options, final @NotNull Repository repository, final @NotNull ProgressMonitor monitor) {
		this.state = state;
		this.firstTime = firstTime;
		this.commitIds = commitIds;
		this.source = source;
		this.options = options;
		this.repository = repository;
		this.monitor = monitor;
	}

	/**
	 * Whether the last read from GitHub succeeded.
	 */
	public static boolean isAvailable() {
		return available;
	}

	@Override
	public void run() throws IOException {
		final Map<GitHubTarget, List<CommentInfo>> read;
		try {
			read = source.readComments(options.commentsMaxCount());
			available = true;
		}
		catch (IOException | RuntimeException e) {
			available = false;
			throw e;
		}

		final Map<ObjectId, List<GitHubComment>> byCommit = new LinkedHashMap<>();
		for (final Map.Entry<GitHubTarget, List<CommentInfo>> conversation : read.entrySet()) {
			if (monitor.isCanceled()) {
				return;
			}
			final ObjectId commitId = conversation.getKey().getCommitId();
			// A commit the caller did not ask about, or one the local repository lacks, is skipped.
			if (commitIds != null && !commitIds.contains(commitId) || !repository.getJGit().getObjectDatabase().has(commitId.toJGit())) {
				continue;
			}
			final List<GitHubComment> comments = byCommit.computeIfAbsent(commitId, id -> new ArrayList<>());
			for (final CommentInfo info : conversation.getValue()) {
				comments.add(new GitHubComment(GitHubCommentData.published(conversation.getKey(), null, info)));
			}
		}

		// The first read, or a read of given commits, also clears commits that no longer have comments.
		final Entries entries = state.getEntries();
		final Set<ObjectId> cleared = new HashSet<>(commitIds != null ? commitIds : firstTime ? entries.getCommitIds() : List.of());
		cleared.removeAll(byCommit.keySet());
		for (final ObjectId id : cleared) {
			entries.setPublished(id, List.of());
		}
		byCommit.forEach(entries::setPublished);
	}
}
