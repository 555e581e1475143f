package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * An action on a pull request of a hosting repository, run by the history viewer of a local
 * repository.
 */
public class PullRequestAction {
    private final RepositoryRef targetRef;
    private final HostingRepository remote;
    private final ApiCall call;
    private final ActionOptions options;
    private final String reference;

    public PullRequestAction(@NotNull RepositoryRef targetRef, @NotNull HostingRepository remote, @NotNull ApiCall call, @NotNull ActionOptions options, @NotNull String reference) {
        this.targetRef = targetRef;
        this.remote = remote;
        this.call = call;
        this.options = options;
        this.reference = reference;
    }

    public @NotNull HostingRepository getRemote() {
        return remote;
    }

    public @NotNull String getReference() {
        return reference;
    }

    /**
     * Reads the client settings of the target repository, then runs the call.
     */
    void perform(@NotNull String operation, @NotNull HistoryViewer viewer) throws IOException, ClientSetupException, CredentialsException, ConfigException {
        LocalRepository repository = targetRef.getRepository();
        ClientState settings;
        try (ClientEnvironment environment = viewer.getEnvironmentFactory().createClientEnvironment(repository)) {
            settings = ClientState.from(environment.getSettings());
        }
        call.run(operation, viewer.getShell(), repository, settings, viewer.getContext(), viewer, viewer.getResolver(), options, viewer.getEnvironmentFactory());
    }
}
