package norterex;

/**
 * Something running or queued that can be stopped.
 */
public interface Cancelable {
  void cancel();
}
