package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Thread-safe list of state listeners; firing runs them in the order they were added.
 */
public class ListenerList {
  private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

  public void add(@NotNull StateListener listener) {
    listeners.add(listener);
  }

  public void fire(@NotNull RepositoryStateProvider source) {
    for (StateListener listener : listeners) {
      listener.stateChanged(source);
    }
  }
}
