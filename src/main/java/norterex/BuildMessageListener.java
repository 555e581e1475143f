/*
 * Wraps a check callback and overrides onMessage so that messages from the check are dropped.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BuildMessageListener extends DelegatingCheckCallback {
    BuildMessageListener(BuildInfoTask buildInfoTask, CheckCallback callback) {
      super(callback);
    }

    @Override
    public void onMessage(@NotNull String message, int level) {
    }
  }
