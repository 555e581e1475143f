package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Marks the commit of a pull request ref; while the pull request is selected it carries the URL
 * of the pull request's base repository.
 */
public class SelectedPullRequestMark extends Mark {
    private volatile @Nullable RemoteUrl url;

    public @Nullable RemoteUrl getUrl() {
        return url;
    }

    public void setUrl(@Nullable RemoteUrl url) {
        this.url = url;
    }
}
