package norterex;

/**
 * Tells a long-running operation whether it has been cancelled.
 */
public interface ProgressMonitor {
  boolean isCanceled();
}
