package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TreeNode extends Walkable {
	@NotNull
	RepoPath getPath();

	@NotNull
	List getChildren();

	void visitChild(@NotNull String name, @NotNull NodeVisitor visitor);

	void visitChildren(@NotNull NodeVisitor visitor);

	/**
	 * Null when the node carries no metadata. checkChangedBelow treats that as not changed.
	 */
	@Nullable
	EntryMetadata getMetadata();

	boolean isDirectory();

	boolean isModified();
}
