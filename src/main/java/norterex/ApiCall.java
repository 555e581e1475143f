package norterex;

import java.io.IOException;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One call to the hosting API, run by a pull request action with what the history viewer offers.
 */
@FunctionalInterface
public interface ApiCall {
    void run(@NotNull String operation, @Nullable Shell shell, @NotNull LocalRepository repository, @NotNull ClientState settings, @NotNull HostingContext context,
             @NotNull HistoryViewer viewer, @NotNull ObjectResolver resolver, @NotNull ActionOptions options, @NotNull ClientEnvironmentFactory environmentFactory) throws IOException;
}
