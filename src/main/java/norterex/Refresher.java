/*
 * Callback invoked with a remote spec; NO_OP ignores every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface Refresher {
  Refresher NO_OP = (spec) -> {};

  void refresh(@NotNull RemoteSpec specifier);
}
