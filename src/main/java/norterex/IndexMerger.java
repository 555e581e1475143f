package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Merges the sorted Git index entries with the sorted commit tree diff into one ordered
 * MergeResult. Prior entries whose sides are the same objects are reused.
 */
class IndexMerger {
	private final boolean foldCase;
	private final boolean caseInsensitive;
	private final ItemCache leftCache = new ItemCache();
	private final ItemCache rightCache = new ItemCache();
	private final StringInterner stringPool = new StringInterner(true);
	private final IndexCounters stats;

	public IndexMerger(boolean foldCase, boolean caseInsensitive) {
		this.foldCase = foldCase;
		this.caseInsensitive = caseInsensitive;
		stats = new IndexCounters();
	}

	/**
	 * Merges Git index and commit tree diff into a new MergeResult.
	 *
	 * @param index Git index.
	 * @param diff  Commit tree diff.
	 * @param prior Previous MergeResult whose unchanged entries are reused.
	 * @return New MergeResult.
	 */
	MergeResult mergeIndexes(@NotNull DirCache index, @NotNull CommitTreeDiff diff, @NotNull MergeResult prior) {
		MergeEntry[] priorEntries;
		MergeIndex priorIndex;
		// prior is reused only while its settings match. Otherwise every entry is rebuilt and
		// counts as added.
		if (prior.folder.caseInsensitive != foldCase || prior.caseInsensitive != caseInsensitive) {
			priorEntries = new MergeEntry[]{};
			priorIndex = MergeIndex.EMPTY;
		} else {
			priorEntries = prior.entries;
			priorIndex = prior.index;
		}
		int priorEntryIndex = 0;

		EntryIterator indexIter = index.entryIterator();
		EntryIterator diffIter = diff.entryIterator();

		List<MergeEntry> newEntries = new ArrayList<>(index.getEntries());
		Set<MergeEntry> removedEntries = new HashSet<>();
		Set<MergeEntry> addedEntries = new HashSet<>();

		// Walk both sorted sources together. If only one side has an entry, use it,
		// else create a merged entry.
		IndexEntry lastLeft = null;
		// next() is read every round, but only advance() moves an iterator, so the side not
		// consumed is offered again next round.
		while (indexIter.hasNext() || diffIter.hasNext()) {
			MergeEntry prevEntry = priorEntryIndex < priorEntries.length ? priorEntries[priorEntryIndex] : null;
			IndexEntry originalLeft = (IndexEntry) cacheOrdered(indexIter.hasNext() ? indexIter.next() : null, leftCache);
			TreeItem originalRight = (TreeItem) cacheOrdered(diffIter.hasNext() ? diffIter.next() : null, rightCache);

			IndexEntry left = chooseRename(originalLeft, originalRight, lastLeft);
			TreeItem right = skipUnmatched(originalLeft, originalRight, diffIter);

			IndexEntry oldLeft = prevEntry != null ? prevEntry.getOurs() : null;
			TreeItem oldRight = prevEntry != null ? prevEntry.getTheirs() : null;

			if (left == originalLeft) {
				lastLeft = left;
			}
			// Reuse the prior entry if neither side changed.
			if (oldLeft != null && oldRight != null && oldLeft == left && oldRight == right) {
				// Sameness is object identity; equal but distinct items produce a new entry.
				newEntries.add(prevEntry);
				indexIter.advance();
				diffIter.advance();
				priorEntryIndex++;
				continue;
			}

			// A missing side sorts last, so the present one is taken alone.
			int order;
			if (left != null && right != null) {
				order = MergeResult.PATH_ORDER.compare(left, right);
			} else if (left != null) {
				order = -1;
			} else if (right != null) {
				order = 1;
			} else {
				throw new DiffRuntimeException();
			}

			MergeEntry mergeEntry;
			SortableItem sortKey;

			if (order == 0) {
				mergeEntry = new MergeEntry(
						left.getPath(),
						resolvePath(left),
						left,
						right);
				sortKey = left;

				// When chooseRename built left from the tree item, the real index entry is not
				// consumed and is merged next round.
				if (left == originalLeft) {
					indexIter.advance();
				}
				diffIter.advance();
				stats.entriesCreated++;
			} else if (order < 0) {
				if (prevEntry != null && prevEntry.getOurs() == left && prevEntry.getTheirs() == null) {
					// Entry unchanged, use same object again.
					newEntries.add(prevEntry);
					indexIter.advance();
					priorEntryIndex++;
					continue;
				}

				mergeEntry = new MergeEntry(left.getPath(), resolvePath(left), left, null);
				sortKey = left;

				indexIter.advance();
				stats.entriesCreated++;
			} else {
				if (prevEntry != null && prevEntry.getTheirs() == right && prevEntry.getOurs() == null) {
					newEntries.add(prevEntry);
					diffIter.advance();
					priorEntryIndex++;
					continue;
				}

				mergeEntry = new MergeEntry(right.getPath(), resolvePath(right), null, right);
				sortKey = right;

				diffIter.advance();
				stats.entriesCreated++;
			}

			newEntries.add(mergeEntry);
			addedEntries.add(mergeEntry);

			// Mark prior entries sorting up to the current entry as removed.
			while (priorEntryIndex < priorEntries.length) {
				MergeEntry removedEntry = priorEntries[priorEntryIndex];
				SortableItem removedKey = removedEntry.getOurs() != null ? removedEntry.getOurs() : Assertions.checkNotNull(removedEntry.getTheirs());
				// Keyed by ours if present, else theirs. A prior entry at the same path as the new
				// one is removed too, since the new one replaces it.
				if (MergeResult.PATH_ORDER.compare(removedKey, sortKey) > 0) {
					break;
				}
				priorEntryIndex++;
				removedEntries.add(removedEntry);
			}
		}

		// Remaining prior entries no longer exist in new entries.
		while (priorEntryIndex < priorEntries.length) {
			MergeEntry removedEntry = priorEntries[priorEntryIndex];
			priorEntryIndex++;
			removedEntries.add(removedEntry);
		}

		if (MergeResult.VERIFY) {
			MergeEntry lastEntry = null;
			for (MergeEntry mergeEntry : newEntries) {
				IndexEntry left = mergeEntry.getOurs();
				TreeItem right = mergeEntry.getTheirs();

				// Entries always exist either in index, diff or both.
				Assertions.assertTrue(left != null || right != null);

				// Index and diff entry paths always match.
				Assertions.assertTrue(left == null || right == null || left.getPath().equals(right.getPath()));

				// Entries must be in ascending order.
				Assertions.assertTrue(lastEntry == null ||
						MergeResult.PATH_ORDER.compare(lastEntry.getSortKey(), mergeEntry.getSortKey()) < 0);
				lastEntry = mergeEntry;
			}
		}

		// Build the merge index from the prior one by applying removed and added entries.
		PathFolder pathFolder = new PathFolder(foldCase);
		MergeResultBuilder builder = MergeResultBuilder.create(priorIndex, pathFolder, stats);
		// Removals go first so that a replaced entry at the same path is removed before its
		// replacement is added.
		for (MergeEntry entry : removedEntries) {
			builder.remove(entry);
		}
		for (MergeEntry entry : addedEntries) {
			builder.add(entry);
		}
		MergeIndex mergeIndex = builder.build();

		return new MergeResult(newEntries.toArray(new MergeEntry[0]), mergeIndex, pathFolder, caseInsensitive, stats);
	}

	/**
	 * Case-insensitive mode only. After a file, a diff item that sorts before the next index
	 * entry, or comes after the index is exhausted, gets an index entry built from itself so both
	 * sides match.
	 */
	@Nullable
	private IndexEntry chooseRename(@Nullable IndexEntry left, @Nullable TreeItem diff, @Nullable IndexEntry lastLeft) {
		if (!caseInsensitive) {
			return left;
		}

		if (diff != null && lastLeft != null && lastLeft.isFile() &&
				(left == null || MergeResult.PATH_ORDER.compare(diff, left) < 0)) {
			return IndexEntry.fromTree(diff, diff.getMode(), diff.getObjectId());
		} else {
			return left;
		}
	}

	/**
	 * Case-sensitive mode only. While left is a file, diff items related to its path by relativize
	 * are consumed here and yield no merge entry.
	 */
	@Nullable
	private TreeItem skipUnmatched(@Nullable IndexEntry left, @Nullable TreeItem right, @NotNull EntryIterator diffIter) {
		if (right == null || caseInsensitive) {
			return right;
		}

		while (true) {
			if (right == null) {
				return null;
			}
			if (left == null || !left.isFile()) {
				return right;
			}
			if (right.getPath().relativize(left.getPath()) == null) {
				return right;
			}

			// Skip diff entries whose path relates to the index file's path.
			Assertions.assertTrue(!right.getPath().subtract(left.getPath()).isEmpty());

			diffIter.advance();
			right = (TreeItem) cacheOrdered(diffIter.hasNext() ? diffIter.next() : null, rightCache);
		}
	}

	/**
	 * With foldCase the path is interned in stringPool, so equal paths share strings across
	 * entries.
	 */
	private RepoPath resolvePath(SortableItem child) {
		if (foldCase) {
			return child.getInternedPath(stringPool);
		} else {
			return child.getPath();
		}
	}

	/**
	 * Returns entry unchanged. Only under VERIFY does it assert ordering against what cache holds.
	 */
	@Nullable
	private static SortableItem cacheOrdered(@Nullable SortableItem entry, ItemCache cache) {
		if (entry != null && MergeResult.VERIFY) {
			SortableItem prev = cache.get(entry);
			Assertions.assertTrue(prev == null || PathComparator.instance().compare(prev, entry) <= 0);
		}
		return entry;
	}
}
