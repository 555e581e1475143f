package norterex;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the remote calls of page nodes, then hands the completion step to the page's executor.
 */
public final class RemoteCallRunner {
    private static final Logger log = LoggerFactory.getLogger("norterex.hosting");

    private RemoteCallRunner() {
    }

    /**
     * A failed call keeps the node's children and stores the failure on the node; the completion
     * runs in any case.
     */
    public static void run(@NotNull List nodes, @NotNull GitHubApiClient connection, @NotNull DeferredAction completion, @NotNull Executor executor) {
        for (PageGroupNode node : (List<PageGroupNode>) nodes) {
            PageGroupNode.RemoteLoad remoteLoad = node.getRemoteLoad();
            if (remoteLoad == null) {
                continue;
            }
            try {
                node.setChildren(remoteLoad.load(connection));
                node.setError(null);
            } catch (IOException e) {
                log.warn("Remote call of '" + node.getName() + "' failed: " + e.getMessage());
                node.setError(String.valueOf(e.getMessage()));
            }
        }
        completion.schedule(executor);
    }
}
