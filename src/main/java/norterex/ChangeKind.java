/*
 * Lower-case kinds of file change, with unchanged for a file left as it was.
 */
package norterex;

public enum ChangeKind {
	added, modified, deleted, unchanged
}
