/*
 * Per-commit state for the subtree walk: the commit key, the path entries tracked in it, and its
 * commit once loaded.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class Node {
  final ObjectId key;
  PathEntry[] entries = new PathEntry[0];
  LoadedCommit tree;

  public Node(ObjectId key) {
    this.key = key;
  }

  @Override
  public String toString() {
    return key.toString();
  }

  public ObjectId getKey() {
    return key;
  }

  @NotNull
  public LoadedCommit getTree() {
    return tree;
  }
}
