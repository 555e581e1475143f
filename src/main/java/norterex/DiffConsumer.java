/*
 * Receives the builder's block list, an optional extra map, the match callbacks and the builder
 * itself.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public interface DiffConsumer {

  void accept(List blocks, @Nullable Map extra, DiffCallbacks callbacks, CompareBlockBuilder builder);
}
