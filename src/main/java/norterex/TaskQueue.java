/*
 * Runs load tasks strictly one at a time: submit queues a task and starts it when nothing runs,
 * and each task, whether it ends normally or by exception, starts the next one in its finally
 * block. The queue and the running task are only touched under the object's lock.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs submitted load tasks one after another on an executor. Cancelling stops the running task
 * and drops the queued ones; later submissions run again.
 */
public class TaskQueue implements Cancelable {
  private final Executor executor;
  private final Deque<LoadTask> pending = new ArrayDeque<>();
  private @Nullable LoadTask running;

  public TaskQueue(@NotNull Executor executor) {
    this.executor = executor;
  }

  public synchronized void submit(@NotNull LoadTask task) {
    pending.add(task);
    if (running == null) {
      runNext();
    }
  }

  public synchronized boolean isBusy() {
    return running != null || !pending.isEmpty();
  }

  @Override
  public synchronized void cancel() {
    for (LoadTask task : pending) {
      task.cancel();
    }
    pending.clear();
    if (running != null) {
      // Cancelling does not clear running; the task's finally block still calls finished, which
      // then starts anything submitted after the cancel.
      running.cancel();
    }
  }

  private synchronized void runNext() {
    // An empty queue leaves running null, which lets the next submit start work again.
    LoadTask task = pending.poll();
    running = task;
    if (task != null) {
      executor.execute(() -> {
        try {
          task.run();
        } finally {
          finished(task);
        }
      });
    }
  }

  private synchronized void finished(LoadTask task) {
    if (running == task) {
      runNext();
    }
  }
}
