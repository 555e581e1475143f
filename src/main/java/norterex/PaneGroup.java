package norterex;

/**
 * Panes edited together; changed runs after a text change in any of them has been handled.
 */
public abstract class PaneGroup {
  protected PaneGroup(ComparePane... panes) {
  }

  protected abstract void changed();

  void fireChanged() {
    changed();
  }
}
