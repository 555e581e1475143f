/*
 * Wraps a list's iterator so that iteration ends early once the monitor reports cancellation.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates a list until it ends or the monitor is cancelled.
 */
public class MonitoredIterator implements Iterator {
  private final Iterator items;
  private final ProgressMonitor monitor;

  public MonitoredIterator(@NotNull List items, @NotNull ProgressMonitor monitor) {
    this.items = items.iterator();
    this.monitor = monitor;
  }

  @Override
  public boolean hasNext() {
    // Cancellation is checked first, so a cancelled monitor ends the loop even with items left;
    // next does not check it.
    return !monitor.isCanceled() && items.hasNext();
  }

  @Override
  public Object next() {
    return items.next();
  }
}
