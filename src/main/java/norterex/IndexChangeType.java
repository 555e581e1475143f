package norterex;

/**
 * The kind of an index conflict, by the stages present besides ours.
 */
public enum IndexChangeType {
	THEIRS_BASE_EXTRA, THEIRS_BASE, THEIRS_EXTRA, THEIRS_ONLY, BASE_EXTRA, BASE_ONLY, EXTRA_ONLY
}
