/*
 * Holds what pull request actions need from one local repository's history view: an optional
 * shell, the hosting context, a client environment factory and a resolver for Git objects. execute
 * hands an action to the executor, and the action calls back into this viewer through its getters
 * while it runs.
 */
package norterex;

import java.util.concurrent.Executor;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The history view of a local repository; runs pull request actions on its executor.
 */
public class HistoryViewer {
    private static final Logger log = LoggerFactory.getLogger("norterex.hosting");

    private final @Nullable Shell shell;
    private final Repository gitRepository;
    private final HostingContext context;
    private final ClientEnvironmentFactory environmentFactory;
    private final Executor executor;

    public HistoryViewer(@Nullable Shell shell, @NotNull Repository gitRepository, @NotNull HostingContext context, @NotNull ClientEnvironmentFactory environmentFactory, @NotNull Executor executor) {
        this.shell = shell;
        this.gitRepository = gitRepository;
        this.context = context;
        this.environmentFactory = environmentFactory;
        this.executor = executor;
    }

    /**
     * Runs the action later on this viewer's executor; a failure is logged.
     */
    public void execute(@NotNull PullRequestAction action, @NotNull ActionSource source) {
        // execute returns at once; the action runs whenever the executor schedules it, on whatever
        // thread that executor uses, so the caller neither waits for it nor sees its outcome.
        executor.execute(() -> {
            try {
                action.perform(source.getName(), this);
            } catch (Exception e) {
                log.error("Pull request action on " + action.getRemote() + " (" + action.getReference() + ") failed", e);
            }
        });
    }

    public @Nullable Shell getShell() {
        return shell;
    }

    public @NotNull HostingContext getContext() {
        return context;
    }

    public @NotNull ClientEnvironmentFactory getEnvironmentFactory() {
        return environmentFactory;
    }

    public @NotNull ObjectResolver getResolver() {
        // Each call builds a new resolver over the same repository, so callers do not share
        // resolver state.
        return new ObjectResolver(gitRepository);
    }
}
