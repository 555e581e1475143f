package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the groups and refs a provider adds to a ref view.
 */
public interface EntrySink {

	void addGroup(@NotNull String group);

	void addRef(@NotNull RefLabels labels, @NotNull ObjectId id, @NotNull String group, @NotNull Ref ref);
}
