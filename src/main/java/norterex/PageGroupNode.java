package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item of a pull request page with children; a remote call, when it has one, reads its
 * children from the hosting service.
 */
public class PageGroupNode extends PageNode {
    /**
     * Reads the children of a node through the hosting connection.
     */
    public interface RemoteLoad {
        @NotNull List<PageNode> load(@NotNull GitHubApiClient connection) throws IOException;
    }

    private final @Nullable RemoteLoad remoteLoad;
    private volatile List<PageNode> children;
    private volatile @Nullable String error;

    public PageGroupNode(@NotNull String name, @NotNull List<PageNode> children, @Nullable RemoteLoad remoteLoad) {
        super(name);
        this.children = List.copyOf(children);
        this.remoteLoad = remoteLoad;
    }

    public @NotNull List getChildren() {
        return children;
    }

    public void setChildren(@NotNull List<PageNode> children) {
        this.children = List.copyOf(children);
    }

    public @Nullable RemoteLoad getRemoteLoad() {
        return remoteLoad;
    }

    /**
     * The message of the last remote call's failure, or null when it succeeded.
     */
    public @Nullable String getError() {
        return error;
    }

    public void setError(@Nullable String error) {
        this.error = error;
    }
}
