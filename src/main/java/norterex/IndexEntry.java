package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One path of the Git index with all its stages; mode and id come from the first present of
 * stage 0, 2, 3 and 1.
 */
public final class IndexEntry implements SortableItem {
	private final RepoPath path;
	private final int mode;
	private final ObjectId objectId;
	@Nullable
	private final MergeStages stages;

	public IndexEntry(@NotNull RepoPath path, int mode, @NotNull ObjectId objectId, @Nullable MergeStages stages) {
		this.path = path;
		this.mode = mode;
		this.objectId = objectId;
		this.stages = stages;
	}

	@NotNull
	public static IndexEntry fromTree(@NotNull TreeItem item, int mode, @NotNull ObjectId objectId) {
		return new IndexEntry(item.getPath(), mode, objectId, null);
	}

	@NotNull
	@Override
	public RepoPath getPath() {
		return path;
	}

	public int getMode() {
		return mode;
	}

	@NotNull
	public ObjectId getObjectId() {
		return objectId;
	}

	@Nullable
	public MergeStages getStages() {
		return stages;
	}

	public boolean isFile() {
		return Tree.fromMode(mode) != Tree.TREE;
	}

	/**
	 * Same path, mode, id and stages.
	 */
	public boolean sameAs(@NotNull IndexEntry other) {
		return path.equals(other.path) && mode == other.mode && objectId.equals(other.objectId) && Objects.equals(stages, other.stages);
	}
}
