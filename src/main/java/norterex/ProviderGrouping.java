package norterex;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Provider candidates split into groups that need the user's choice (pairs of the group's remotes
 * and its candidates) and candidates that need none, plus the candidates picked so far.
 */
public class ProviderGrouping {
  public final Deque conflicts;
  public final List unambiguous;
  private final List selected = new ArrayList();

  public ProviderGrouping(@NotNull Deque conflicts, @NotNull List unambiguous) {
    this.conflicts = conflicts;
    this.unambiguous = unambiguous;
  }

  public @NotNull List getSelected() {
    return selected;
  }
}
