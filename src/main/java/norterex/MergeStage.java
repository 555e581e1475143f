package norterex;

/**
 * An index stage: OURS is the merged entry (stage 0), BASE stage 1, EXTRA stage 2 and THEIRS stage 3.
 */
public enum MergeStage {
	OURS, BASE, EXTRA, THEIRS;

	public static MergeStage fromGitStage(int stage) {
		return values()[stage];
	}
}
