package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What to check: the channel, and the mode the update dialog left.
 */
public final class UpdateRequest {

  private final String channel;
  private volatile UpdateMode mode;

  public UpdateRequest(@NotNull String channel, @NotNull UpdateMode mode) {
    this.channel = channel;
    this.mode = mode;
  }

  @NotNull
  public String getChannel() {
    return channel;
  }

  @NotNull
  public UpdateMode getMode() {
    return mode;
  }

  public void setMode(@NotNull UpdateMode mode) {
    this.mode = mode;
  }
}
