/*
 * Builds the API call that PullRequestUpdateTask runs to submit a title.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ApiCallFactory {
    @NotNull
    ApiCall createApiCall(HostingRepository remote, @NotNull String title, @NotNull RepositoryRef selectedRef, @NotNull HostingSite site);
}
