package norterex;

import java.util.List;

/**
 * Panes edited together; changed runs after a text change in any of them has been handled.
 */
public abstract class PaneGroup {
  private final List<ComparePane> panes;

  protected PaneGroup(ComparePane... panes) {
    this.panes = List.of(panes);
  }

  protected abstract void changed();

  void fireChanged() {
    changed();
  }
}
