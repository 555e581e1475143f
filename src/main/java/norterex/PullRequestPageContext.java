package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * What a pull request page runs in: the history viewer of its repository, the executor of the page
 * (its event thread) and the executor for background work.
 */
public class PullRequestPageContext {
    private final HistoryViewer historyViewer;
    private final Executor executor;
    private final Executor backgroundExecutor;

    public PullRequestPageContext(@NotNull HistoryViewer historyViewer, @NotNull Executor executor, @NotNull Executor backgroundExecutor) {
        this.historyViewer = historyViewer;
        this.executor = executor;
        this.backgroundExecutor = backgroundExecutor;
    }

    public @NotNull HistoryViewer getHistoryViewer() {
        return historyViewer;
    }

    public @NotNull Executor getExecutor() {
        return executor;
    }

    public @NotNull Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
