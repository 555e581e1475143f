package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Visits one child of a tree node: a file child comes as entry, a directory child as child.
 * Returning true stops the visit.
 */
public interface NodeVisitor {
	boolean visit(@Nullable TreeNode entry, @Nullable TreeNode child);
}
