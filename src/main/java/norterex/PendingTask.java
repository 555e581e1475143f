package norterex;

/**
 * A task posted to run later, once the event loop gets to it.
 */
public abstract class PendingTask implements Runnable {

  @Override
  public final void run() {
    runTask();
  }

  protected abstract void runTask();
}
