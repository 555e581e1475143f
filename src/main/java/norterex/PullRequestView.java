package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * View of a pull request list, updated with the model's current filters.
 */
public interface PullRequestView {
    void update(@Nullable String stateFilter, boolean showClosed, boolean showDrafts, @Nullable String searchText);
}
