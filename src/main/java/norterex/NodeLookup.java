package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lookup for node objects attached to the tree index.
 */
public interface NodeLookup {
  /**
   * SubtreeDiff casts the result to Node.
   */
  Object lookup(@NotNull ObjectId oid);
}
