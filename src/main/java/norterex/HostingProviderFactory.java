/*
 * Finds and stores the pull-request model kept for a given repository and page; storing a null
 * model is permitted.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HostingProviderFactory {
    @Nullable
    AbstractPullRequestModel findModel(@NotNull LocalRepository repository, @NotNull AbstractPullRequestPage page);

    void storeModel(@NotNull LocalRepository repository, @NotNull AbstractPullRequestPage page, @Nullable AbstractPullRequestModel model);
}
