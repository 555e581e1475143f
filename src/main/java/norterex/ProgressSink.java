package norterex;

/**
 * Where a provider load reports its progress.
 */
public interface ProgressSink extends ProgressCallback {
  ProgressSink NONE = (count) -> {};
}
