/*
 * Walks the repository index against a commit tree and wraps the outcome in an immutable snapshot.
 * The public create methods lead to walkTree, which reads the DirCache and CommitTreeDiff (reusing
 * a prior IndexWalkState when its case setting matches), merges them with MergeResult.merge, and
 * records the commit id, index id, index hash and modification time. isUpToDate compares those
 * recorded values with the repository to decide whether a new walk is needed, while hasChanges,
 * hasConflicts and describe read the stored merge result. changeKindFromStages maps which merge
 * stages are present to an IndexChangeType.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IndexSnapshot {
	private static final Logger log = LoggerFactory.getLogger("norterex.index");

	/**
	 * Read once at class load and handed to every EntryWalker that entries builds.
	 */
	private static final boolean isWindows = Platform.isWindows();

	private final IndexWalkState walkState;
	@Nullable
	private final ObjectId headId;
	@Nullable
	private final ObjectId indexId;
	@Nullable
	private final ObjectId indexHash;
	/**
	 * Index file modification time in milliseconds, taken at walk time; null when it could not be
	 * read, which makes the timestamp fallback of isUpToDate return false.
	 */
	@Nullable
	private final Long lastModified;
	/**
	 * True when the walk was done with fullIndex set; ensureFullIndex then returns this snapshot
	 * as is.
	 */
	private final boolean fullIndex;

	public static IndexSnapshot create(@NotNull Repository repo, @NotNull WalkOptions options) {
		// No prior state, so the index and tree are read and merged from scratch.
		return create(repo, options, null);
	}

	public static IndexSnapshot create(@NotNull Repository repo, @NotNull WalkOptions options, @Nullable IndexWalkState priorWalk) {
		Path wt = repo.getWorkTree();
		long startTime = System.currentTimeMillis();
		log.info("Starting index walk for " + wt);

		// Compares against the commit HEAD currently points to; the elapsed time is measured in
		// wall-clock milliseconds.
		IndexSnapshot result = createFromTree(repo, repo.getHeadId(), options, priorWalk);

		long elapsed = System.currentTimeMillis() - startTime;
		log.info("Index walk for " + wt + " finished (" + elapsed + "ms)");

		return result;
	}

	/**
	 * Creates an IndexSnapshot against the given commit instead of HEAD.
	 *
	 * @param repo      Current repository.
	 * @param commitId  Commit to compare with, or <code>null</code> for no commit tree.
	 * @param options   Walk options.
	 * @param priorWalk Previous walk state, or <code>null</code>.
	 * @return The IndexSnapshot, never <code>null</code>.
	 */
	public static IndexSnapshot createFromTree(@NotNull Repository repo,
											   @Nullable ObjectId commitId,
											   @NotNull WalkOptions options,
											   @Nullable IndexWalkState priorWalk) {
		// Always walks without forcing a full index.
		return walkTree(repo, commitId, false, options, priorWalk);
	}

	/**
	 * Returns a full-index snapshot, walking again unless the given one already is full.
	 *
	 * @param previous Existing IndexSnapshot.
	 * @param repo     Repository.
	 * @param options  Walk options.
	 * @return The previous IndexSnapshot if it is a full index, or a new full IndexSnapshot.
	 */
	public static IndexSnapshot ensureFullIndex(@NotNull IndexSnapshot previous, @NotNull Repository repo, @NotNull WalkOptions options) {
		if (previous.fullIndex) {
			return previous;
		}
		log.debug("Ensuring full index for '" + repo.getName() + "'");
		// Passes no prior state, so nothing is reused, and keeps the commit the previous snapshot
		// was taken against.
		return walkTree(repo, previous.headId, true, options, null);
	}

	/**
	 * The repository index id is checked first, then the index file hash against the stored index
	 * hash. The modification time is used only when no hash is available. With neither, returns
	 * false so a new walk happens.
	 */
	public static boolean isUpToDate(@NotNull IndexSnapshot lastWalk, @NotNull Repository repo) {
		Path indexFile = repo.getIndexFile();

		ObjectId indexHash = FileHashes.compute(indexFile, repo.getIndexOptions());
		// Objects.equals treats two null ids as equal, so a repository without an index id still
		// passes this check.
		boolean indexChanged = !Objects.equals(repo.getIndexId(), lastWalk.indexId);
		if (indexChanged) {
			return false;
		}

		if (indexHash != null) {
			// A stored null hash never equals a computed one, so this returns false in that case.
			return Objects.equals(indexHash, lastWalk.indexHash);
		}

		// If there is no hash - fallback to timestamp
		log.warn("Index '" + indexFile + "' has null hash, resorting to timestamp.");

		// Reached only when the hash is null; a match with the recorded lastModified is then taken
		// as unchanged.
		Long indexTime = lastModifiedMillis(indexFile);
		if (indexTime != null) {
			return Objects.equals(indexTime, lastWalk.lastModified);
		}

		log.warn("Index '" + indexFile + "' has null time.");
		return false;
	}

	@Nullable
	public static IndexChangeType changeKindOfChange(@NotNull FileChange change) {
		return changeKindFromStages(EntryMetadata.stagesOf(change.getMetadata()));
	}

	@Nullable
	public static IndexChangeType changeKindFromStages(@Nullable MergeStages stages) {
		if (stages == null) {
			return null;
		}

		// Only theirs, base and extra decide the kind; ours is ignored. For example, theirs and
		// extra present with no base gives THEIRS_EXTRA, and none of the three gives null.
		boolean hasTheirs = stages.theirs != null;
		boolean hasBase = stages.base != null;
		boolean hasExtra = stages.extra != null;

		if (hasTheirs) {
			if (hasBase) {
				if (hasExtra) {
					return IndexChangeType.THEIRS_BASE_EXTRA;
				} else {
					return IndexChangeType.THEIRS_BASE;
				}
			} else {
				if (hasExtra) {
					return IndexChangeType.THEIRS_EXTRA;
				} else {
					return IndexChangeType.THEIRS_ONLY;
				}
			}
		} else {
			if (hasBase) {
				if (hasExtra) {
					return IndexChangeType.BASE_EXTRA;
				} else {
					return IndexChangeType.BASE_ONLY;
				}
			} else {
				if (hasExtra) {
					return IndexChangeType.EXTRA_ONLY;
				} else {
					return null;
				}
			}
		}
	}

	private IndexSnapshot(@NotNull IndexWalkState walkState,
						  @Nullable ObjectId headId,
						  @Nullable ObjectId indexId,
						  @Nullable ObjectId indexHash,
						  @Nullable Long lastModified, boolean fullIndex) {
		this.walkState = walkState;
		this.headId = headId;
		this.indexId = indexId;
		this.indexHash = indexHash;
		this.lastModified = lastModified;
		this.fullIndex = fullIndex;
	}

	@Nullable
	public ObjectId getHeadId() {
		return headId;
	}

	@NotNull
	public IndexWalkState getIndex() {
		return walkState;
	}

	public EntryWalker entries(boolean includeDirectories) {
		return new EntryWalker(walkState.getMergeResult(), IndexSnapshot.isWindows, includeDirectories);
	}

	/**
	 * Visits every entry without stopping at the first change; the flag object is needed because
	 * the lambda cannot assign a local variable.
	 */
	public boolean hasChanges() {
		MutableFlag hasChangesFlag = new MutableFlag(false);
		forEachEntry((Consumer<FileChange>) change -> {
			if (change.getChangeKind() != ChangeKind.unchanged) {
				hasChangesFlag.set(true);
			}
		});
		return hasChangesFlag.get();
	}

	public boolean hasConflicts() {
		MutableFlag hasConflictFlag = new MutableFlag(false);
		forEachEntry((Consumer<FileChange>) change -> {
			EntryMetadata metadata = change.getMetadata();
			if (metadata == null) {
				return;
			}
			// A conflict means any of theirs, base or extra is set; entries with only ours, or
			// without metadata, do not count.
			if (EntryMetadata.stagesOf(metadata) != null && EntryMetadata.stagesOf(metadata).hasConflict()) {
				hasConflictFlag.set(true);
			}
		});
		return hasConflictFlag.get();
	}

	public void forEachEntry(Consumer consumer) {
		entries(false).forEach(consumer);
	}

	public boolean isDirty() {
		return hasChanges();
	}

	@Nullable
	public ObjectId getIndexHash() {
		return indexHash;
	}

	/**
	 * Builds a one-line summary such as "5 entries created, 2 dir-nodes for existing directories
	 * created, 1 dir-nodes for new directories created, index read in 12ms, tree not reread".
	 */
	public String describe() {
		IndexCounters stats = walkState.getMergeResult().getCounters();
		StringBuilder builder = new StringBuilder();
		builder.append(stats.getEntriesCreated());
		builder.append(" entries created, ");
		builder.append(stats.getExistingDirNodes());
		builder.append(" dir-nodes for existing directories created, ");
		builder.append(stats.getNewDirNodes());
		builder.append(" dir-nodes for new directories created");

		// Load time is reported only for a side this walk read; a reused side is marked as not
		// reread.
		if (walkState.isIndexRead()) {
			builder.append(", index read in ");
			builder.append(walkState.getDirCache().getLoadStats().getMillis());
			builder.append("ms");
		} else {
			builder.append(", index not reread");
		}

		if (walkState.isTreeRead()) {
			builder.append(", tree read in ");
			builder.append(walkState.getTreeDiff().getLoadStats().getMillis());
			builder.append("ms");
		} else {
			builder.append(", tree not reread");
		}

		return builder.toString();
	}

	@Nullable
	private static Long lastModifiedMillis(@NotNull Path path) {
		try {
			return Files.getLastModifiedTime(path).toMillis();
		} catch (IOException e) {
			// An unreadable file yields null rather than an exception.
			return null;
		}
	}

	@SneakyThrows
	private static IndexSnapshot walkTree(@NotNull Repository repo,
										  @Nullable ObjectId commitId,
										  boolean fullIndex,
										  @NotNull WalkOptions options,
										  @Nullable IndexWalkState priorWalk) {
		ObjectId treeId = null;
		// With no commit, the tree id stays null and the tree diff is computed without a tree.
		if (commitId != null) {
			Commit commit = repo.getCommit(commitId);
			if (commit == null) {
				throw new InvalidCommitException("HEAD points to invalid commit '" + commitId + "'.");
			}
			treeId = commit.getTreeId();
		}

		Path indexFile = repo.getIndexFile();
		// Taken before the index is read, and stored for the timestamp fallback of isUpToDate.
		Long lastModified = lastModifiedMillis(indexFile);

		boolean caseInsensitive = RepoConfig.getBoolean(repo, "core", "ignorecase", false);
		// Prior state built under the other case setting is discarded, so none of its entries are
		// reused.
		if (priorWalk != null && caseInsensitive != priorWalk.isCaseInsensitive()) {
			priorWalk = null; // don't use for incremental update
		}

		IndexOptions indexOptions = repo.getIndexOptions();
		DirCache dirCache = DirCache.read(indexFile, priorWalk != null ? priorWalk.getDirCache() : null, options, indexOptions);
		CommitTreeDiff treeDiff = CommitTreeDiff.compute(
				commitId,
				treeId,
				repo,
				priorWalk != null ? priorWalk.getTreeDiff() : null,
				false,
				options);

		ObjectId indexHash = dirCache.getIndexHash();
		MergeResult mergeResult = MergeResult.merge(dirCache, treeDiff, priorWalk != null ? priorWalk.getMergeResult() : MergeResult.EMPTY, caseInsensitive, fullIndex);

		// Check that entries below a changed node are changed as well.
		checkChangedBelow(mergeResult.getTreeRoot(RepoPath.ROOT), false);

		// Identity checks: a side counts as changed when reading returned a different object than
		// the prior walk held, and always when there is no prior walk.
		boolean indexChanged = dirCache != (priorWalk != null ? priorWalk.getDirCache() : null);
		boolean treeChanged = treeDiff != (priorWalk != null ? priorWalk.getTreeDiff() : null);
		IndexWalkState newState = new IndexWalkState(dirCache, treeDiff, mergeResult, caseInsensitive, indexChanged, treeChanged);
		// The given commit id is stored as headId even when it is not HEAD.
		return new IndexSnapshot(newState, commitId, repo.getIndexId(), indexHash, lastModified, fullIndex);
	}

	/**
	 * Recursively checks that once a node is changed, every descendant node is changed too, and so
	 * is every direct child entry with metadata; for example, a changed directory whose child file
	 * has unchanged metadata fails the assertion.
	 */
	private static void checkChangedBelow(@Nullable TreeNode node, boolean parentChanged) {
		if (node == null) {
			return;
		}
		EntryMetadata metadata = node.getMetadata();
		// Missing metadata counts as unchanged.
		boolean isChanged = metadata != null && metadata.isChanged();
		if (parentChanged) {
			Assertions.assertTrue(isChanged);
		}
		boolean changed = parentChanged | isChanged;

		node.visitChildren((entry, child) -> {
			if (entry != null) {
				EntryMetadata childMetadata = entry.getMetadata();
				Assertions.assertTrue(!changed || childMetadata == null || childMetadata.isChanged());
			}
			if (child != null) {
				checkChangedBelow(child, changed);
			}
			return false;
		});
	}
}
