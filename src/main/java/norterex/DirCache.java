/*
 * Reads the Git index through JGit into IndexEntry objects, one per path, with that path's merge
 * stages gathered into MergeStages. read first hashes the index file and returns the prior
 * instance itself on a hash match; otherwise it parses the index and keeps each prior entry that
 * is sameAs its new one. Grouping relies on entries of one path being adjacent in the index. The
 * result records the hash and the time the load took.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git index read through JGit: one IndexEntry per path, its stages grouped, in index order.
 */
public final class DirCache {
	private final List<IndexEntry> entries;
	@Nullable
	private final ObjectId indexHash;
	private final WalkLoadStats loadStats;

	private DirCache(@NotNull List<IndexEntry> entries, @Nullable ObjectId indexHash, @NotNull WalkLoadStats loadStats) {
		this.entries = entries;
		this.indexHash = indexHash;
		this.loadStats = loadStats;
	}

	/**
	 * Returns prior itself when the index file still has the hash prior was read with; else reads
	 * the index, taking over prior's entries that did not change.
	 */
	@NotNull
	public static DirCache read(@NotNull Path indexFile, @Nullable DirCache prior, @NotNull WalkOptions options, @NotNull IndexOptions indexOptions) throws IOException {
		long start = System.currentTimeMillis();
		ObjectId hash = FileHashes.compute(indexFile, indexOptions);
		// A null hash never matches, so the index is read again.
		if (prior != null && hash != null && hash.equals(prior.indexHash)) {
			return prior;
		}
		// Prior entries keyed by path for the reuse check below.
		Map<RepoPath, IndexEntry> priorEntries = new HashMap<>();
		if (prior != null) {
			for (IndexEntry entry : prior.entries) {
				priorEntries.put(entry.getPath(), entry);
			}
		}

		org.eclipse.jgit.dircache.DirCache index = org.eclipse.jgit.dircache.DirCache.read(indexFile.toFile(), FS.DETECTED);
		List<IndexEntry> entries = new ArrayList<>(index.getEntryCount());
		int i = 0;
		while (i < index.getEntryCount()) {
			String path = index.getEntry(i).getPathString();
			MergeStages stages = null;
			// Indexed by Git stage number, 0 to 3.
			DirCacheEntry[] byStage = new DirCacheEntry[4];
			// Takes every consecutive entry with this path, advancing the shared i, so the outer
			// loop resumes at the next path.
			for (; i < index.getEntryCount() && index.getEntry(i).getPathString().equals(path); i++) {
				DirCacheEntry e = index.getEntry(i);
				byStage[e.getStage()] = e;
				stages = MergeStages.withStage(stages, MergeStage.fromGitStage(e.getStage()), new StoredTreeEntry(
						new ObjectId(e.getObjectId()), Tree.fromMode(e.getRawMode()), e.getLength(),
						e.getLastModifiedInstant().toEpochMilli(), e.getRawMode()));
			}
			// Stage 0 when present, else 2, then 3, then 1; the group holds at least its first
			// entry, so one is set. Example: a conflict with stages 1, 2 and 3 takes stage 2's
			// mode and object.
			DirCacheEntry main = byStage[0] != null ? byStage[0] : byStage[2] != null ? byStage[2] : byStage[3] != null ? byStage[3] : byStage[1];
			IndexEntry entry = new IndexEntry(RepoPath.of(path), main.getRawMode(), new ObjectId(main.getObjectId()), stages);
			IndexEntry old = priorEntries.get(entry.getPath());
			// An unchanged entry keeps the prior object.
			entries.add(old != null && old.sameAs(entry) ? old : entry);
		}
		// Elapsed milliseconds cover both hashing and parsing.
		return new DirCache(entries, hash, new WalkLoadStats(System.currentTimeMillis() - start));
	}

	@NotNull
	public EntryIterator entryIterator() {
		return new EntryIterator(entries);
	}

	public int getEntries() {
		return entries.size();
	}

	/**
	 * Hash of the index file this was read from, or null when not hashed.
	 */
	@Nullable
	public ObjectId getIndexHash() {
		return indexHash;
	}

	@NotNull
	public WalkLoadStats getLoadStats() {
		return loadStats;
	}
}
