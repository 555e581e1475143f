/*
 * Applies additions and removals of merge entries to a tree taken from a prior index and builds a
 * new index, copying each directory on a touched path before changing it, so the prior tree's
 * nodes are left as they were. add and remove walk the entry's path one name at a time through the
 * recursive put and remove. Both get a changeable directory from writable, which returns a node
 * this builder already made as it is, copies a prior node, or creates a new one, and counts each
 * copy or creation in the shared counters. build wraps the current root, which is null if the
 * prior index was empty and nothing was added.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a MergeIndex from a prior one by removing and adding entries. Directories on a changed
 * path are copied once (counted as existing dir-nodes) or created (new dir-nodes); the prior index
 * stays unchanged.
 */
public final class MergeResultBuilder {
	private final PathFolder folder;
	private final IndexCounters stats;
	/**
	 * Identity set of the directory nodes this builder made; only these are changed in place, so a
	 * directory is copied at most once however many entries pass through it.
	 */
	private final Set<MergeTreeNode> owned = Collections.newSetFromMap(new IdentityHashMap<>());
	// Directories dropped while empty in this walk: one added again below reuses its copy.
	private final Map<RepoPath, MergeTreeNode> dropped = new HashMap<>();
	@Nullable
	private MergeTreeNode root;

	private MergeResultBuilder(@Nullable MergeTreeNode root, @NotNull PathFolder folder, @NotNull IndexCounters stats) {
		this.root = root;
		this.folder = folder;
		this.stats = stats;
	}

	@NotNull
	public static MergeResultBuilder create(@NotNull MergeIndex prior, @NotNull PathFolder folder, @NotNull IndexCounters stats) {
		return new MergeResultBuilder(prior.root, folder, stats);
	}

	public void add(@NotNull MergeEntry entry) {
		// Replaces the root with its writable copy, which creates a root when the index is empty.
		root = put(root, RepoPath.ROOT, entry.getPath().getNames(), 0, entry);
	}

	public void remove(@NotNull MergeEntry entry) {
		if (root != null) {
			// An empty index has nothing to remove.
			root = remove(root, RepoPath.ROOT, entry.getPath().getNames(), 0, entry);
		}
	}

	@NotNull
	public MergeIndex build() {
		return new MergeIndex(root);
	}

	@NotNull
	private MergeTreeNode put(@Nullable MergeTreeNode dir, @NotNull RepoPath dirPath, @NotNull List<String> names, int i, @NotNull MergeEntry entry) {
		MergeTreeNode copy = writable(dir, dirPath);
		String name = names.get(i);
		// Children are keyed by the folded name while node paths keep the name as given, so names
		// that fold to the same key share one slot.
		String key = folder.transformName(name);
		TreeMap<String, MergeTreeNode> children = Assertions.checkNotNull(copy.children);
		if (i == names.size() - 1) {
			// On the last name, a new file node replaces whatever is under the key, whether a file
			// or a directory.
			children.put(key, new MergeTreeNode(dirPath.child(name), entry, null));
		} else {
			MergeTreeNode child = children.get(key);
			// A file standing where a directory is needed is passed down as null, so a directory
			// is created or taken back from dropped and the file is overwritten.
			children.put(key, put(child != null && child.isDirectory() ? child : null, dirPath.child(name), names, i + 1, entry));
		}
		return copy;
	}

	/**
	 * Returns dir itself when nothing below it changed, else its changed copy; a directory left
	 * empty is dropped from its parent.
	 */
	@NotNull
	private MergeTreeNode remove(@NotNull MergeTreeNode dir, @NotNull RepoPath dirPath, @NotNull List<String> names, int i, @NotNull MergeEntry entry) {
		TreeMap<String, MergeTreeNode> children = dir.children;
		String name = names.get(i);
		String key = folder.transformName(name);
		MergeTreeNode child = children != null ? children.get(key) : null;
		if (child == null) {
			return dir;
		}
		MergeTreeNode newChild;
		if (i == names.size() - 1) {
			// Entries are compared by identity, so a different entry at the same path stays in
			// place.
			if (child.entry != entry) {
				return dir;
			}
			newChild = null;
		} else {
			if (!child.isDirectory()) {
				return dir;
			}
			newChild = remove(child, dirPath.child(name), names, i + 1, entry);
			// Identity means nothing changed below, so this level needs no copy.
			if (newChild == child) {
				return dir;
			}
			// Example: removing a/b/c when a/b held only c gives back an empty copy of a/b, which
			// is stored in dropped under a/b and unlinked from a. The root is never dropped this
			// way.
			if (Assertions.checkNotNull(newChild.children).isEmpty()) {
				dropped.put(newChild.getPath(), newChild);
				newChild = null;
			}
		}
		MergeTreeNode copy = writable(dir, dirPath);
		if (newChild == null) {
			Assertions.checkNotNull(copy.children).remove(key);
		} else {
			Assertions.checkNotNull(copy.children).put(key, newChild);
		}
		return copy;
	}

	@NotNull
	private MergeTreeNode writable(@Nullable MergeTreeNode dir, @NotNull RepoPath dirPath) {
		if (dir == null) {
			// A missing directory may have been dropped earlier in this builder. Its copy is taken
			// back and, being owned, is reused without being counted again.
			dir = dropped.remove(dirPath);
		}
		if (dir != null && owned.contains(dir)) {
			return dir;
		}
		MergeTreeNode copy;
		if (dir == null) {
			copy = new MergeTreeNode(dirPath, null, new TreeMap<>());
			stats.newDirNodes++;
		} else {
			// Only the child map is copied, so the children stay shared with the prior tree until
			// they are made writable themselves.
			copy = new MergeTreeNode(dir.getPath(), null, new TreeMap<>(Assertions.checkNotNull(dir.children)));
			stats.existingDirNodes++;
		}
		owned.add(copy);
		return copy;
	}
}
