package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Hears which remote specs a hosting command has refreshed.
 */
public interface HostingRefresher {
  void refreshNow(@NotNull Set targets);
}
