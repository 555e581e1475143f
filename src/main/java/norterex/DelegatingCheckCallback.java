/*
 * Forwards each progress, message and fetch-failure report unchanged to a wrapped callback. A
 * subclass overrides only the reports it alters and can reach the delegate through super.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Passes every report on; subclasses change some.
 */
public class DelegatingCheckCallback implements CheckCallback {

  private final CheckCallback delegate;

  public DelegatingCheckCallback(@NotNull CheckCallback delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onProgress(@NotNull String message, int progress, int total) {
    delegate.onProgress(message, progress, total);
  }

  @Override
  public void onMessage(@NotNull String message, int level) {
    delegate.onMessage(message, level);
  }

  @Override
  public void onFetchFailed(@NotNull FetchStatus reason, @NotNull String message, @NotNull String details) {
    delegate.onFetchFailed(reason, message, details);
  }
}
