/*
 * Keeps one merged entry's mode, changed flag and optional stages, set once by the constructor.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Mode, changed flag and index stages of one merged entry.
 */
public final class EntryMetadata {
	private final int mode;
	private final boolean changed;
	@Nullable
	private final MergeStages stages;

	public EntryMetadata(int mode, boolean changed, @Nullable MergeStages stages) {
		this.mode = mode;
		this.changed = changed;
		this.stages = stages;
	}

	/**
	 * Lets callers read stages without checking the metadata for null first; null metadata and
	 * absent stages both give null.
	 */
	@Nullable
	public static MergeStages stagesOf(@Nullable EntryMetadata metadata) {
		return metadata != null ? metadata.stages : null;
	}

	public int getMode() {
		return mode;
	}

	public boolean isChanged() {
		return changed;
	}
}
