package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows which step a hosting command is at.
 */
public interface TaskMonitor {
  void setTaskName(@NotNull String name);
}
