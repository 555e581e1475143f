package norterex;

/**
 * Hears how many items a hosting call has read so far.
 */
public interface ProgressCallback {
  void onProgress(int count);
}
