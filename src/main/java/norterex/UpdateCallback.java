package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The end of the callback chain: a message is shown in a dialog over the context, with the build details below it;
 * progress and failures are logged.
 */
public class UpdateCallback implements CheckCallback {

  private static final Logger LOG = LoggerFactory.getLogger("update");

  private final DialogParent context;
  @Nullable
  private final String details;

  public UpdateCallback(@NotNull DialogParent context, @Nullable String details) {
    this.context = context;
    this.details = details;
  }

  @Override
  public void onProgress(@NotNull String message, int progress, int total) {
    LOG.debug(message + " (" + progress + "/" + total + ")");
  }

  @Override
  public void onMessage(@NotNull String message, int level) {
    Dialogs.showInfo("qUpdateCheckMessage", Product.getName(), message, details != null ? details : "", false, context);
  }

  @Override
  public void onFetchFailed(@NotNull FetchStatus reason, @NotNull String message, @NotNull String details) {
    LOG.warn(reason + ": " + message + " " + details);
  }
}
